/*
 * Builds the course service's request addresses by joining HOST with a path or a query string.
 * Every caller-supplied value goes through enc, which URL-encodes it as UTF-8 and turns null into
 * an empty value. The class also holds the CC video account constants and resolves the folder
 * where downloaded videos are kept. Path-style builders put each value in its own segment;
 * query-style builders name each parameter.
 */
package com.sollelix.ccra.value;

import android.os.Environment;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The course service's addresses and the CC video account the player and downloader use.
 */
public class Value {
    /**
     * Every address below is built from this value, so it must end with a slash; paths are
     * appended to it directly.
     */
    public static final String HOST = "http://app.example/";

    // CC 视频账号(占位,无真实密钥)
    public static final String USERID = "ccra_user";
    public static final String API_KEY = "ccra_api_key";
    public static final String PLAY_USERNAME = "ccra_play";
    public static final String PLAY_KEY = "ccra_play_key";

    // 播放页配置(playimg, playvideo)
    public static final String PLAYER = HOST + "player";
    // 最新版本
    public static final String VERSION = HOST + "version";

    // 下载视频(.pcm)的存放目录
    public static String getPath() {
        File dir = new File(Environment.getExternalStorageDirectory(), "ccra/video");
        // mkdirs does nothing when the folder already exists, which lets callers ask for the path
        // every time.
        dir.mkdirs();
        return dir.getPath();
    }

    private static String enc(String s) {
        try {
            // null becomes an empty string, so a missing value gives "&ip=" rather than
            // "&ip=null". Spaces become "+" and reserved characters are escaped: "a b&c" becomes
            // "a+b%26c".
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java guarantees UTF-8 support, so this fallback returns the raw string only in
            // theory.
            return s;
        }
    }

    public static String getLoginUrl(String codeid, String ip, String loginname, String pwd, String code) {
        // Encoding keeps a password such as "p&w" as one parameter, "pwd=p%26w", instead of
        // splitting it into two.
        return HOST + "login?codeid=" + enc(codeid) + "&ip=" + enc(ip) + "&loginname=" + enc(loginname)
                + "&pwd=" + enc(pwd) + "&code=" + enc(code);
    }

    public static String refreshCodeUrl(String codeid, String ip, String loginname) {
        return HOST + "refreshcode?codeid=" + enc(codeid) + "&ip=" + enc(ip) + "&loginname=" + enc(loginname);
    }

    public static String getLoginCodeUrl(String code) {
        return HOST + "checkcode?code=" + enc(code);
    }

    public static String setpwd(String loginname, String pwd) {
        return HOST + "setpwd?loginname=" + enc(loginname) + "&pwd=" + enc(pwd);
    }

    public static String setpwdcucceed(String loginname) {
        // A "/" in the login name is encoded as %2F, so the name stays one path segment.
        return HOST + "userinfo/" + enc(loginname);
    }

    public static String logout(String loginname) {
        return HOST + "logout/" + enc(loginname);
    }

    public static String find_fragment(String codeid, String loginname) {
        return HOST + "courses/" + enc(codeid) + "/" + enc(loginname);
    }

    public static String getLessonDetail(String codeid, String loginname, String id) {
        return HOST + "lesson/" + enc(codeid) + "/" + enc(loginname) + "/" + enc(id);
    }

    public static String mylesson(String codeid, String loginname) {
        return HOST + "mylesson/" + enc(codeid) + "/" + enc(loginname);
    }

    public static String downlist(String codeid, String loginname) {
        return HOST + "downlist/" + enc(codeid) + "/" + enc(loginname);
    }

    public static String topic(String id) {
        return HOST + "paper/" + enc(id);
    }

    // 交卷(POST Submit_Bean/Submit_Exam 的 json)
    public static String topic() {
        // Same name as topic(id) but a fixed address with no parameters; the id overload fetches a
        // paper.
        return HOST + "answer";
    }

    public static String examdetail(String loginname, String id) {
        return HOST + "examdetail/" + enc(loginname) + "/" + enc(id);
    }

    public static String examlog(String loginname) {
        return HOST + "examlog/" + enc(loginname);
    }
}
