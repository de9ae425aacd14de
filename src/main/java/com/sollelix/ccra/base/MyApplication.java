/*
 * Application-wide state: a SQLite helper on "cache", a one-shot first flag, a generated code id,
 * and a serial video download queue. ids and tablenames are parallel lists. addDowningId and
 * addDowningIds append to them and call realDown when the queue is idle, and realDown replaces the
 * Downloader and its listener for the head item. A FINISH status or onpause drops the current item
 * and starts the new head. stopall saves progress and empties the queue. MyDownListener is told of
 * the queue order, speed, progress and completion, and progress is written to the item's table.
 */
package com.sollelix.ccra.base;

import android.app.Application;

import com.bokecc.sdk.mobile.download.DownloadListener;
import com.bokecc.sdk.mobile.download.Downloader;
import com.bokecc.sdk.mobile.exception.DreamwinException;
import com.sollelix.ccra.activity.login.User_Bean;
import com.sollelix.ccra.utils.ImageUtils;
import com.sollelix.ccra.utils.SPUtils;
import com.sollelix.ccra.utils.SQLiteUtils;
import com.sollelix.ccra.value.Value;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

public class MyApplication extends Application {
    /**
     * Created in onCreate on the "cache" database and used by the download callbacks and onpause.
     */
    SQLiteUtils sqLiteUtils;

    @Override
    public void onCreate() {
        // Both queue lists are made here, and the download methods use them without null checks.
        ids=new ArrayList<>();
        tablenames=new ArrayList<>();
        super.onCreate();
        sqLiteUtils=new SQLiteUtils(this,"cache");
        ImageUtils.init(this);
    }
    public User_Bean user_bean;
    private boolean first=true;
    /**
     * Returns true on the first call in the process and false on every later call.
     */
    public boolean getfirst(){
        boolean tmp=false;
        if(first) {
            first = false;
            tmp=true;
        }
        return tmp;
    }
    //时间戳补足16位随机数字后加"_android"
    public String codeid;
    /**
     * For example, the 13-digit timestamp 1234567890123 gets three random digits, giving 16 digits
     * before "_android"; a timestamp of 16 or more digits gets none.
     */
    public void creatcodeid(){
        Date curDate = new Date();
        Long time = curDate.getTime();
        String ct=time+"";
        StringBuffer s=new StringBuffer();
        Random random=new Random();
        // nextInt(9) yields digits 0 through 8 only.
        for(int i=ct.length();i<16;i++){
            s.append(random.nextInt(9));
        }
        codeid=ct+s.toString()+"_android";
    }

    //以下为视频下载
    Downloader downloader;
    /**
     * The single listener may be null, and each use checks for that.
     */
    MyDownListener myListener;
    /**
     * The last start and end byte counts from handleProcess, stored as floats and reset to 0
     * whenever realDown begins a new item.
     */
    float mystart;
    float myend;
    private boolean isDowning=false;
    /**
     * ids and tablenames are kept parallel: entry i of each describes the same queued video.
     */
    private ArrayList<String> ids;
    private ArrayList<String> tablenames;
    /**
     * Identify the item being downloaded now; videoId is "-1" until the first realDown.
     */
    private String videoId="-1";
    private String tablename;
    /**
     * Set by DOWNLOAD and cleared by PAUSE, so a FINISH is acted on only if the last of those two
     * statuses was DOWNLOAD.
     */
    private boolean tempTag=false;
    /**
     * Starts a fresh Downloader for one item, saving to id + ".pcm" under Value.getPath(). The
     * listener built here drives the rest of the queue.
     */
    private void realDown(final String id,final String tablename){
        if(myListener!=null){
            myListener.start(id,tablename);
        }
        this.videoId=id;
        this.tablename=tablename;
        File file=new File(Value.getPath(),videoId+".pcm");
        try{
            // Any exception while stopping the previous downloader, including when none exists
            // yet, is printed and the new download still starts.
            downloader.pause();
            downloader.cancel();
            downloader = null;
        }catch (Exception e){
            e.printStackTrace();
        }
        mystart=0;
        myend=0;
        downloader=new Downloader(file,videoId, Value.USERID, Value.API_KEY);
        // Uses the definition saved under "clarity", defaulting to 10.
        downloader.setDownloadDefinition(SPUtils.getSP(this,"clarity").getInt("clarity",10));
        DownloadListener downloadListener=new DownloadListener() {
            // A resumed download starts after the bytes already in the file.
            long t=file.length();
            Date dt=new Date();
            // Time of the last speed report, used to space reports at least 1000 ms apart.
            Long time=dt.getTime();
            @Override
            public void handleProcess(long start, long end, String videoid) {
                mystart=start;
                myend=end;
                Date dt1=new Date();
                Long time1=dt1.getTime();
                if(time1-time>=1000) {
                    // Bytes gained since the last report, in KB. For example, 1572864 bytes gives
                    // kb 1536, so mb 1, fraction 0.5 and decimals 50, shown as "1.50M/秒", while
                    // 500 KB shows "500kb/秒".
                    long kb=(start - t)/1024;
                    if(myListener!=null){
                        if(kb<1024){
                            myListener.getV(kb+"kb/秒");
                        }else{
                            int mb=(int)(kb)/1024;
                            float fraction=(int)(kb%1024)/1024.0f;
                            int decimals=(int)(100*fraction);
                            //不足两位小数，用0补齐
                            myListener.getV(mb+"."+(decimals<10?"0"+decimals:""+decimals)+"M/秒");
                        }
                    }
                    // Moves both the time and byte baselines forward so the next report measures
                    // only new bytes.
                    time = time1;
                    t = start;
                }
                if(myListener!=null){
                    // Progress is forwarded on every callback, not only when a speed report is
                    // made.
                    myListener.downprogress(id,tablename,start,end);
                }
            }

            @Override
            public void handleException(DreamwinException e, int status) {
                // A failed item is paused like a user pause, so the queue moves on to the next.
                onpause(id,tablename);
            }

            @Override
            public void handleStatus(String videoid, int status) {
                if(status==Downloader.DOWNLOAD){
                    tempTag=true;
                }
                if(status==Downloader.PAUSE){
                    tempTag=false;
                }
                if(tempTag){
                    if(status==Downloader.FINISH){
                        if(myListener!=null){
                            myListener.ondownone(id,tablename);
                        }
                        // Marks the item 100 and stores its size in MB, myend/1024/1024.
                        sqLiteUtils.update(tablename,id,"100");
                        sqLiteUtils.updatecopy(tablename,id,String.valueOf(myend/1024/1024));
                        // remove(Object) drops the first equal entry from each list.
                        ids.remove(id);
                        tablenames.remove(tablename);
                        if(myListener!=null){
                            myListener.getNowRank(ids,tablenames);
                        }
                        // An empty queue ends downloading and tells the listener; otherwise the
                        // new head is started.
                        if(ids.size()==0){
                            ids.clear();
                            tablenames.clear();
                            isDowning=false;
                            if(myListener!=null){
                                myListener.finish();
                            }
                        }else{
                            try{
                                // An exception from the next start is printed and the queue is
                                // left as it is.
                                realDown(ids.get(0),tablenames.get(0));
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

            @Override
            public void handleCancel(String videoid) {

            }
        };
        downloader.setDownloadListener(downloadListener);
        downloader.start();
    }

    /**
     * An id already queued is not added again. A new download starts only when idle, and otherwise
     * the item waits its turn.
     */
    public void addDowningId(String vedioid,String tablename){
        if(!ids.contains(vedioid)) {
            ids.add(vedioid);
            tablenames.add(tablename);
        }
        if(!isDowning){
            isDowning=true;
            realDown(vedioid,tablename);
        }
        if(myListener!=null){
            // The listener gets the updated order after every call.
            myListener.getNowRank(ids,tablenames);
        }
    }

    /**
     * A new listener immediately receives the current queue.
     */
    public void setMyListener(MyDownListener myListener) {
        this.myListener = myListener;
        if(myListener!=null){
            myListener.getNowRank(ids,tablenames);
        }
    }

    /**
     * For the item now downloading, this saves progress, stops the downloader and starts the next
     * head. For a merely queued item it only removes the entry.
     */
    public void onpause(final String id, String tablename){
        if(videoId.equals(id)&&tablename.equals(this.tablename)) {
            // Percent done, truncated. For example, 512000 of 1024000 gives 50. Before any
            // progress both values are 0, 0f/0f is NaN, and the int cast gives 0.
            int end = (int) ((mystart / myend) * 100);
            // A rounded 100 becomes 99 unless start and end are equal, so only a complete item is
            // stored as 100.
            if(mystart!=myend&& end==100){
                end=99;
            }
            try{
                sqLiteUtils.updatecopy(tablename,id,String.valueOf(myend/1024/1024));
                sqLiteUtils.update(tablename,id,""+end);
                downloader.pause();
                downloader.cancel();
            }catch (Exception e){
                e.printStackTrace();
            }
            ids.remove(id);
            tablenames.remove(tablename);
            // Here realDown is outside any try, so an exception from it reaches the caller.
            if(ids.size()==0||tablenames.size()==0){
                isDowning=false;
            }else{
                realDown(ids.get(0),tablenames.get(0));
            }
        }
        else{
            // Removed by position, as another queued item may have the same table name.
            int index=ids.indexOf(id);
            if(index>=0){
                ids.remove(index);
                tablenames.remove(index);
            }
        }

        if(myListener!=null){
            myListener.getNowRank(ids,tablenames);
        }
    }
    /**
     * Stores the current item's percent and size, stops any downloader and empties the queue. The
     * same 99 cap as onpause applies.
     */
    public void stopall(){
        int end = (int) ((mystart / myend) * 100);
        if(mystart!=myend&& end==100){
            end=99;
        }
        // A separate helper on "cache" is used here rather than the field.
        SQLiteUtils sqLiteUtils=new SQLiteUtils(this,"cache");
        try{
            sqLiteUtils.updatecopy(tablename,videoId,String.valueOf(myend/1024/1024));
            sqLiteUtils.update(tablename,videoId,""+end);
        }catch (Exception e){
            e.printStackTrace();
        }
        if(downloader!=null) {
            downloader.pause();
            downloader.cancel();
            downloader = null;
        }

        isDowning=false;
        ids.clear();
        tablenames.clear();
        if(myListener!=null){
            myListener.getNowRank(ids,tablenames);
        }
    }
    /**
     * The two lists are read by the same index, so isStartAllTablename must be at least as long as
     * isStartAllId.
     */
    public void addDowningIds(ArrayList<String> isStartAllId,ArrayList<String> isStartAllTablename) {
        for(int i=0;i<isStartAllId.size();i++){
            if(!ids.contains(isStartAllId.get(i))){
                ids.add(isStartAllId.get(i));
                tablenames.add(isStartAllTablename.get(i));
            }
        }
        // Routes through addDowningId, which starts the head only if nothing is downloading yet.
        if(ids.size()!=0)
            addDowningId(ids.get(0),tablenames.get(0));
    }

    /**
     * Callbacks for the UI. getNowRank receives the live lists themselves, not copies.
     */
    public interface  MyDownListener{
        void downprogress(String videoid,String tablename,long start,long end);
        void getV(String ss);
        void getNowRank(ArrayList<String> ids,ArrayList<String>tablenames);
        void start(String cid,String tablename);
        void stop(String cid,String tablename);
        void ondownone(String cid,String tablename);
        void finish();

    }

}
