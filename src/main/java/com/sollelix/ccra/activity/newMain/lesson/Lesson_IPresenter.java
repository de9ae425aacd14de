/*
 * Drives a lesson screen that swaps an intro fragment and a catalog fragment in the R.id.vessel
 * container and loads lesson details over HTTP. Each fragment is created lazily by whichever
 * method first needs it, so data given before it is shown reaches the same instance that later
 * appears. initData checks connectivity, builds the URL from the application's code id, the login
 * name and the lesson id, and parses the body into a Lesson_Bean. It then posts to the listener's
 * handler to feed both fragments and the listener. A missing connection or a failed request goes
 * to netFail, whose retry calls initData again with the same id.
 */
package com.sollelix.ccra.activity.newMain.lesson;

import android.app.FragmentManager;
import android.app.FragmentTransaction;

import com.google.gson.Gson;
import com.sollelix.ccra.R;
import com.sollelix.ccra.base.BasePresenter;
import com.sollelix.ccra.base.NetListener;
import com.sollelix.ccra.utils.HttpUtils;
import com.sollelix.ccra.value.Value;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.ArrayList;

public class Lesson_IPresenter extends BasePresenter implements Lesson_Presenter {
    private LessonListener lessonListener;
    private FragmentManager fragmentManager;

    private Fragment_Intro intro;
    private Fragment_Catalog catalog;
    /**
     * Id kept from setMyId and passed to the catalog on each showFM_catalog; null until setMyId is
     * called.
     */
    private String myid;
    /**
     * Raw response body of the last read lesson request; null until a body has been read.
     */
    private String data;

    public Lesson_IPresenter(LessonListener lessonListener) {
        super(lessonListener);
        this.lessonListener = lessonListener;
    }

    @Override
    public void showFM_intro() {
        // Reusing one instance keeps any data that initData already set on it.
        if (intro == null){
            intro = new Fragment_Intro();
        }
        fragmentManager = lessonListener.getActivity().getFragmentManager();
        FragmentTransaction transaction= fragmentManager.beginTransaction();
        // The catalog is hidden only if it was ever created; replace then puts the intro into the
        // container.
        if (catalog != null){
            transaction.hide(catalog);
        }
        transaction.replace(R.id.vessel,intro);
        transaction.commit();
    }

    @Override
    public void showFM_catalog() {
        if (catalog == null){
            catalog = new Fragment_Catalog();
        }
        // Refreshes the id on every show, so a later setMyId takes effect the next time the
        // catalog appears.
        catalog.setMyId(myid);
        fragmentManager = lessonListener.getActivity().getFragmentManager();
        FragmentTransaction transaction= fragmentManager.beginTransaction();
        if (intro != null){
            transaction.hide(intro);
        }
        transaction.replace(R.id.vessel,catalog);
        transaction.commit();
    }

    @Override
    public String getData() {
        return data;
    }

    @Override
    public void setMyId(String myid) {
        this.myid = myid;
    }

    /**
     * Creates the catalog if needed so the id can be set and the adapter refreshed even before the
     * catalog is first shown.
     */
    @Override
    public void setCatalogMyid(String myid) {
        if (catalog==null){
            catalog = new Fragment_Catalog();
        }
        catalog.setMyId(myid);
        catalog.refreshAdapter();
    }

    @Override
    public void initData(final String id) {
        // A null network info counts as offline; the retry callback re-enters initData with the
        // same id.
        if (lessonListener.getBaseActivity().getNetInfo()==null){
            lessonListener.netFail(new NetListener.NetFail() {
                @Override
                public void onClickAgain() {
                    initData(id);
                }
            });
        }else {
            String url = Value.getLessonDetail(lessonListener.getMyApplication().codeid, lessonListener.getMyApplication().user_bean.getLoginname(),id);
            HttpUtils
                    .getInit(url)
                    .addloading(lessonListener)
                    .newCall(new HttpUtils.MyCallBack() {
                        @Override
                        public void CallBackResponse(Response response) {
                            try {
                                // data is assigned before parsing, so getData returns the text
                                // even when Gson then throws.
                                String str = response.body().string();
                                data = str;
                                Gson gson = new Gson();
                                final Lesson_Bean bean = gson.fromJson(str,Lesson_Bean.class);
                                // Fragment and listener updates are posted to the listener's
                                // handler rather than run on the HTTP callback's thread.
                                lessonListener.getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (catalog == null){
                                            catalog = new Fragment_Catalog();
                                        }
                                        catalog.setData((ArrayList<Lesson_Bean.data>) bean.getData());
                                        if (intro == null){
                                            intro = new Fragment_Intro();
                                        }
                                        intro.setData(bean);
                                        lessonListener.setData(bean);
                                    }
                                });
                            }catch (Exception e){
                                e.printStackTrace();
                                // An unreadable body is shown like a failed request, with retry.
                                failure(null);
                            }
                        }

                        @Override
                        public void failure(Request request) {
                            lessonListener.netFail(new NetListener.NetFail() {
                                @Override
                                public void onClickAgain() {
                                    initData(id);
                                }
                            });
                        }
                    })
                    .start();
        }
    }
}
