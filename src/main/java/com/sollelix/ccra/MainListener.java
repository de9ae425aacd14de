/*
 * Home-screen listener; it adds nothing to BaseListener.
 */
package com.sollelix.ccra;

import com.sollelix.ccra.base.BaseListener;

public interface MainListener extends BaseListener {
}
