/*
 * Drives the offline-cache list screen. It loads top-level "first" records from the "cache"
 * database into a RecyclerView, one row per record. Each row's state and progress come from that
 * record's "second" and "third" child records. Binding the row whose child is at the head of the
 * download queue saves that row's progress bar and status text into shared fields. The download
 * callbacks registered on the application object then update those fields. getAdapter must run
 * before showdelete, checkAll, realDelete and the other selection calls, because it creates the
 * adapter, the selection list and alData. Delete mode keeps selected row positions, and realDelete
 * removes each chosen record with its children, downloads and files.
 */
package com.sollelix.ccra.activity.newMain.offcache;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sollelix.ccra.R;
import com.sollelix.ccra.activity.newMain.offcache.details.OffCacheDetailsActivity;
import com.sollelix.ccra.base.BasePresenter;
import com.sollelix.ccra.base.MyApplication;
import com.sollelix.ccra.utils.ArrUtils;
import com.sollelix.ccra.utils.DBResult;
import com.sollelix.ccra.utils.ImageUtils;
import com.sollelix.ccra.utils.SQLiteUtils;
import com.sollelix.ccra.value.Value;

import java.io.File;
import java.util.ArrayList;

public class OffCache_IPresenter extends BasePresenter implements OffCache_Presenter {

    /**
     * The view side: it supplies context, handler, activity and application, and receives the
     * button text and the selected count.
     */
    private OffCacheListener offCacheListener;

    private boolean showdelete=false;
    private Bitmap checked,unChecked;
    /**
     * Selected adapter positions, not record ids, so each entry means the row at that index of
     * alData at the time it was chosen.
     */
    private ArrayList<Integer> alDelete;
    /**
     * Top-level records, loaded once by findAll in getAdapter; row i of the list shows
     * alData.get(i).
     */
    private ArrayList<DBResult> alData;
    SQLiteUtils sqLiteUtils;

    public OffCache_IPresenter(OffCacheListener incoming) {
        super(incoming);
        offCacheListener=incoming;
        sqLiteUtils=new SQLiteUtils(offCacheListener.getConext(),"cache");
    }

    @Override
    public void setDownListener() {

        if(adapter!=null) adapter.notifyDataSetChanged();

        offCacheListener.getMyApplication().setMyListener(new MyApplication.MyDownListener() {
            @Override
            public void ondownone(String id, String tablename) {
                // Stores "100", the value every finished check here compares against, before the
                // UI post, so the rebind that follows reads the item as finished.
                sqLiteUtils.update(tablename,id,"100");
                // statusText stays null until a bound row has held the head of the queue.
                if(statusText!=null)
                statusText.post(new Runnable() {
                    @Override
                    public void run() {
                        statusText.setText("");
                        // Dropping the finished id lets the next bind treat the following queue
                        // entry as ids.get(0), the active item.
                        ids.remove(id);
                        tablenames.remove(tablename);
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void downprogress(String id, String tablename, final long nowsize, final long max) {
                // progressBar is the saved bar of the active row; startAll clears it when pausing.
                if(progressBar!=null)
                progressBar.post(new Runnable() {
                    @Override
                    public void run() {
                        // The field is read again inside the runnable, so a bar cleared after
                        // posting throws here and the exception is caught.
                        try{
                            progressBar.setMax(100);
                            // nowsize/max*100 gives this item's percent. With a running sum of
                            // 250 over count 4 and pre 60, the bar shows 250/4+60/4 = 62+15 = 77
                            // of 100.
                            float pre=(float)nowsize/(float)max*100;
                            // count stays 0 until the running item has been bound
                            if(count!=0)progressBar.setProgress(progress/count+((int)pre)/count);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void getV(final String v) {
                if(statusText!=null)
                statusText.post(new Runnable() {
                    @Override
                    public void run() {
                        statusText.setText(v);
                    }
                });
            }

            @Override
            public void finish() {

            }

            @Override
            public void start(String id, String tablename) {

            }

            @Override
            public void stop(String id, String tablename) {

            }

            @Override
            public void getNowRank(ArrayList<String> idss, ArrayList<String> tablenamess) {
                if(idss==null||idss.size()==0){
                    offCacheListener.setStartAllText("全部开始");
                    isSpotAll=false;
                }
                else{
                    offCacheListener.setStartAllText("全部暂停");
                    isSpotAll=true;
                }

                // Copies the queue lists that onBindViewHolder checks. The lists must not be
                // null, because the bind calls ids.contains; a null queue is an empty one.
                ids=idss==null?new ArrayList<String>():new ArrayList<>(idss);
                tablenames=tablenamess==null?new ArrayList<String>():new ArrayList<>(tablenamess);

                // Posted to the view's handler. It rebinds rows, then scans every record and
                // switches the button to the "隐藏" text only if no unfinished leaf remains.
                offCacheListener.getHandler().post(new Runnable() {
                    // Starts true for each posted runnable. A leaf is a "second" record with no
                    // "third" children, or any "third" record. For example, a second with isover
                    // "40" and no thirds clears it, while an unfinished second that has thirds is
                    // decided by those thirds.
                    private boolean boo=true;
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();

                        ArrayList<DBResult>al=(ArrayList<DBResult>)sqLiteUtils.findAll();
                        if(al!=null&&al.size()!=0){
                            for(int i=0;i<al.size();i++){
                                ArrayList<DBResult>al_=(ArrayList<DBResult>)sqLiteUtils.findByParentIdCopy(al.get(i).getMyid(),"second");
                                for(int j=0;j<al_.size();j++) {
                                    String secVid = al_.get(j).getVedioid();
                                    String parentid = al_.get(j).getMyid();
                                    String isOver = al_.get(j).getIsover();
                                    ArrayList<DBResult> al_3 = (ArrayList<DBResult>) sqLiteUtils.findByParentIdCopy(parentid, "third");

                                    if(!isOver.equals("100"))                 {
                                        if(al_3.size()==0)boo=false;
                                    }
                                    for(int k=0;k<al_3.size();k++){
                                        String third=al_3.get(k).getVedioid();
                                        if(!al_3.get(k).getIsover().equals("100"))boo=false;
                                    }
                                }
                            }
                        }
                        if(boo)offCacheListener.setStartAllText("隐藏");

                    }
                });

            }
        });
    }

    /**
     * The status text view and progress bar of the row whose child is at the head of the queue,
     * captured in onBindViewHolder.
     */
    TextView statusText;
    ProgressBar progressBar;
    /**
     * Copy of the download queue with parallel table names; index 0 is the item being downloaded.
     */
    ArrayList<String> ids =new ArrayList<>();
    ArrayList<String> tablenames=new ArrayList<>();
    /**
     * Progress total and leaf count of the active row, set in onBindViewHolder and read by
     * downprogress.
     */
    int progress=0;
    int count=0;
    /**
     * True while the queue is running, so the next startAll pauses everything.
     */
    boolean isSpotAll=true;
    @Override
    public void startAll() {
        if(isSpotAll){
            // Cleared so progress posts arriving after the pause move no bar.
            progressBar=null;
            offCacheListener.getMyApplication().stopall();
        }
        else{
            if(alData==null||alData.size()==0)
                return ;
            ArrayList<String>al=new ArrayList<String>();
            ArrayList<String>tab=new ArrayList<String>();
            for(int i=0;i<alData.size();i++){
                ArrayList<DBResult>al_=(ArrayList<DBResult>)sqLiteUtils.findByParentIdCopy(alData.get(i).getMyid(),"second");
                for(int j=0;j<al_.size();j++) {
                    String secVid = al_.get(j).getVedioid();
                    String parentid = al_.get(j).getMyid();
                    String isOver = al_.get(j).getIsover();
                    ArrayList<DBResult>al_3=(ArrayList<DBResult>)sqLiteUtils.findByParentIdCopy(parentid,"third");

                    if(secVid!=null&&!secVid.equals("null")&&!secVid.isEmpty()&&!isOver.equals("100"))                 {
                        if(al_3.size()==0){
                            al.add(secVid);tab.add("second");
                        }

                    }
                    for(int k=0;k<al_3.size();k++){
                        String third=al_3.get(k).getVedioid();
                        String thirdOver=al_3.get(k).getIsover();
                        if(third==null||third.equals("null")||third.isEmpty()) {
                            continue;
                        }
                        if(thirdOver.equals("100"))continue;
                        al.add(third);tab.add("third");
                    }
                }
            }
            offCacheListener.getMyApplication().addDowningIds(al,tab);
        }

    }

    @Override
    public void onresume() {
        if(adapter==null||alData==null||alData.size()==0)return;
        for(int i=0;i<alData.size();i++){
            ArrayList<DBResult>al=(ArrayList<DBResult>) sqLiteUtils.findByParentIdCopy(""+ alData.get(i).getMyid(),"second");
            if(al==null||al.size()==0){
                sqLiteUtils.delete("first",alData.get(i).getMyid());
                alData.remove(i);
                i--;
                adapter.notifyDataSetChanged();

            }
        }
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        if(adapter==null){
            adapter=new MyAdapter();
            alDelete=new ArrayList<>();
            unChecked=BitmapFactory.decodeResource(offCacheListener.getConext().getResources(),R.mipmap.red_unchecked);
            checked=BitmapFactory.decodeResource(offCacheListener.getConext().getResources(),R.mipmap.red_checked);

            alData=(ArrayList<DBResult>)sqLiteUtils.findAll();
        }
        return adapter;
    }

    @Override
    public void showdelete() {
        showdelete=true;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void hidedelete() {
        // Leaving delete mode drops any selection.
        alDelete.clear();
        showdelete=false;
        adapter.notifyDataSetChanged();

    }

    @Override
    public void checkAll() {
        alDelete.clear();
        int size=alData.size();
        for(int i=0;i<size;i++){
            alDelete.add(i);
        }
        adapter.notifyDataSetChanged();
        offCacheListener.changeText(alDelete.size());
    }

    @Override
    public void unCheckAll() {
        alDelete.clear();
        adapter.notifyDataSetChanged();
        offCacheListener.changeText(alDelete.size());
    }

    @Override
    public void realDelete() {
        int []arrs=new int[alDelete.size()];
        for(int i=0;i<alDelete.size();i++){
            arrs[i]=alDelete.get(i);
        }
        arrs= ArrUtils.sort(arrs);
        for(int i=0;i<arrs.length;i++){
            int position= arrs[i];

            sqLiteUtils.delete("first",alData.get(position).getMyid());

            String vid=alData.get(position).getVedioid();
            if(vid!=null&&!vid.isEmpty()){
                offCacheListener.getMyApplication().onpause(vid,"first");
                File file=new File(Value.getPath()+"/"+vid+".pcm");
                file.delete();
            }

            ArrayList<DBResult>al=(ArrayList<DBResult>) sqLiteUtils.findByParentIdCopy(alData.get(position).getMyid(),"second");
            for(int j=0;j<al.size();j++){
                sqLiteUtils.delete("second",al.get(j).getMyid());
                ArrayList<DBResult>al_=(ArrayList<DBResult>) sqLiteUtils.findByParentIdCopy(al.get(j).getMyid(),"third");

                // The "second" record's own file and download are handled here, then its children's.

                String vid_=al.get(j).getVedioid();
                if(vid_!=null&&!vid_.isEmpty()){
                    offCacheListener.getMyApplication().onpause(vid_,"second");
                    File file=new File(Value.getPath()+"/"+vid_+".pcm");
                    file.delete();
                }

                for(int k=0;k<al_.size();k++){
                    sqLiteUtils.delete("third",al_.get(k).getMyid());
                    String vid__=al_.get(k).getVedioid();
                    if(vid__!=null&&!vid__.isEmpty()){
                        offCacheListener.getMyApplication().onpause(vid__,"third");
                        File file=new File(Value.getPath()+"/"+vid__+".pcm");
                        file.delete();
                    }
                }

            }

            // The whole range is rebound because the click listeners keep the position they were
            // bound with.
            alData.remove(position);

            adapter.notifyItemRemoved(position);
            adapter.notifyItemRangeChanged(0, alData.size());

        }
        // Selection is emptied and a count of 0 is reported.
        alDelete.clear();
        offCacheListener.changeText(alDelete.size());
    }




    private MyAdapter adapter;
    /**
     * One row per top-level record; each bind queries the database for that record's children.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyHolder>{

        class MyHolder extends RecyclerView.ViewHolder{
            ProgressBar progressBar;
            ImageView iv_delete,iamge;
            TextView name,less,tv_state,V;
            ImageView iv_state;
            public MyHolder(View itemView) {
                super(itemView);
                iv_delete=(ImageView)itemView.findViewById(R.id.iv_delete);
                name=(TextView)itemView.findViewById(R.id.name);
                less=(TextView)itemView.findViewById(R.id.less);
                iv_state=(ImageView)itemView.findViewById(R.id.iv_state);
                iamge=(ImageView)itemView.findViewById(R.id.image);
                tv_state=(TextView)itemView.findViewById(R.id.tv_state);
                progressBar=(ProgressBar)itemView.findViewById(R.id.progressBar);
                V=(TextView)itemView.findViewById(R.id.v);
            }
        }

        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_offcache_item, null);
            MyHolder holder = new MyHolder(item);
            return holder;
        }

        @Override
        public void onBindViewHolder(MyHolder holder, final int position) {
            holder.name.setText(alData.get(position).getName());
            ImageUtils.displayImage(alData.get(position).getImageurl(),holder.iamge,offCacheListener.getConext().getResources().getDrawable(R.mipmap.def));

            int progress_=0;
            int progress_copy=0;
            int cou_=0;
            boolean flag=false;

            // Holders are recycled, so the state left by another row is cleared first.
            holder.iv_state.setTag(null);
            holder.iv_state.setImageBitmap(null);
            holder.tv_state.setText("");
            holder.V.setText("");
            ArrayList<DBResult>al=(ArrayList<DBResult>) sqLiteUtils.findByParentIdCopy(""+alData.get(position).getMyid(),"second");
            for(int i=0;i<al.size();i++){
                ArrayList<DBResult>al_=(ArrayList<DBResult>) sqLiteUtils.findByParentIdCopy(""+al.get(i).getMyid(),"third");
                // A second counts as a leaf only when it has no thirds.
                if(ids.contains(al.get(i).getVedioid())&&al_.size()==0){
                    // contains just matched, so ids is not empty here.
                    if(ids.get(0).equals(al.get(i).getVedioid())){
                        progressBar=holder.progressBar;
                        statusText=holder.V;
                        flag=true;
                        holder.iv_state.setImageResource(R.mipmap.state_01);
                        holder.tv_state.setText("下载中");
                        holder.iv_state.setTag("01");
                    }
                    else if("01".equals(holder.iv_state.getTag())){

                        }
                        else{
                            holder.iv_state.setImageResource(R.mipmap.state_02);
                            holder.tv_state.setText("等待中");
                            holder.iv_state.setTag("02");
                        }

                    cou_++;
                    // an empty progress value counts as 0
                    progress_copy+=Integer.valueOf(al.get(i).getIsover().isEmpty()?"0":al.get(i).getIsover());
                }else if(!ids.contains(al.get(i).getVedioid())&&al_.size()==0){
                    progress_+=Integer.valueOf(al.get(i).getIsover().isEmpty()?"0":al.get(i).getIsover());
                    progress_copy+=Integer.valueOf(al.get(i).getIsover().isEmpty()?"0":al.get(i).getIsover());
                    cou_++;
                    holder.iv_state.setImageResource(R.mipmap.state_03);
                    holder.tv_state.setText("已暂停");
                    holder.iv_state.setTag("03");
                }



                for(int j=0;j<al_.size();j++){
                    if(!ids.contains(al_.get(j).getVedioid())){
                        progress_+=Integer.valueOf(al_.get(j).getIsover());
                        progress_copy+=Integer.valueOf(al_.get(j).getIsover());
                        cou_++ ;
                         // Paused is shown only when no child has already marked the row
                         // downloading or waiting.
                         if(!"01".equals(holder.iv_state.getTag())&&!"02".equals(holder.iv_state.getTag())){
                             holder.iv_state.setImageResource(R.mipmap.state_03);
                             holder.tv_state.setText("已暂停");
                             holder.iv_state.setTag("03");
                        }
                    }else{
                        if(ids.get(0).equals(al_.get(j).getVedioid())){
                            progressBar=holder.progressBar;
                            statusText=holder.V;
                            flag=true;
                            cou_++ ;
                            progress_copy+=Integer.valueOf(al_.get(j).getIsover());
                            holder.iv_state.setImageResource(R.mipmap.state_01);
                            holder.tv_state.setText("下载中");
                            holder.iv_state.setTag("01");
                        }
                        else{
                            cou_++ ;
                            progress_copy+=Integer.valueOf(al_.get(j).getIsover());
                            progress_+=Integer.valueOf(al_.get(j).getIsover());
                            if(!"01".equals(holder.iv_state.getTag())){
                                holder.iv_state.setImageResource(R.mipmap.state_02);
                                holder.tv_state.setText("等待中");
                                holder.iv_state.setTag("02");
                            }
                        }

                    }

                }
            }

            // Only the row holding the active item updates the shared count and progress.
            if(flag){
                count=cou_;
                progress=progress_;
            }

            holder.progressBar.setMax(cou_*100);

            if(cou_!=0){
                holder.progressBar.setProgress(progress_copy);
                // Integer average of progress_ over cou_. For example, two leaves at "100" give
                // 200/2 = 100 and the state icon and text are cleared; queued items left out of
                // progress_ keep it below 100.
                if(progress_/cou_==100){

                    holder.iv_state.setImageBitmap(null);
                    holder.tv_state.setText("");
                    holder.iv_state.setTag(null);

                }
            }else{
                holder.progressBar.setProgress(0);
            }

            if(showdelete){
                holder.iv_delete.setVisibility(View.VISIBLE);
                if(alDelete.contains(position)){
                    holder.iv_delete.setImageBitmap(checked);

                }else{
                    holder.iv_delete.setImageBitmap(unChecked);
                }
            }else{
                holder.iv_delete.setVisibility(View.GONE);
            }
            // Opens the details screen with this record's id and name.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(offCacheListener.getConext(),OffCacheDetailsActivity.class);
                    intent.putExtra("parentid",alData.get(position).getMyid());
                    intent.putExtra("parentname",alData.get(position).getName());
                    offCacheListener.getActivity().startActivity(intent);
                }
            });
            holder.iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(alDelete.contains(position)){
                        // Removes by index via indexOf, since remove(position) with an int would
                        // remove the entry at that index rather than the value.
                        alDelete.remove(alDelete.indexOf(position));
                        holder.iv_delete.setImageBitmap(unChecked);

                    }else{
                        alDelete.add(position);
                        holder.iv_delete.setImageBitmap(checked);
                    }
                    offCacheListener.changeText(alDelete.size());
                }
            });

        }
        @Override
        public int getItemCount() {
            // getAdapter loads alData before returning the adapter, so the list is read only after
            // that load.
            return alData.size();
        }
    }
}
