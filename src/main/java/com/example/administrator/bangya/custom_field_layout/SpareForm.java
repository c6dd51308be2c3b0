/*
 * Builds one collapsible spare-parts table block inside a form's LinearLayout, with a title, a
 * progress spinner and a RecyclerView of rows backed by Zichanadapter. The first rows come from
 * the cached JSON strings passed to the constructor. When a ZichanData cache is supplied, a
 * background thread refetches the template and rows, writes them back under the key str1+str3, and
 * posts message 1 to the handler, which refreshes the adapter. Deleting a row goes from the
 * adapter callback to the tint2 confirmation dialog, then to a background delete request, then to
 * handler messages 3, 4 and 5. The detail, more and add views open other activities with the same
 * row, table, column and type ids.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.adapter.Zichanadapter;
import com.example.administrator.bangya.database.ZichanData;
import com.example.administrator.bangya.request_network.GetNetWork;
import com.example.administrator.bangya.tintdialog_box_class.TintDialog2;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.workorder.SpareFormActivity;
import com.example.administrator.bangya.workorder.SpareSheetActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SpareForm {
    /**
     * Row ids queued for deletion: the adapter callback appends one, cancelling the dialog removes
     * the last one, and a successful delete clears them all.
     */
    private List<String> list=new ArrayList<>();

    private RelativeLayout recyclerViewlayout;
    private RecyclerView zichangrec;

    /**
     * Rows shown by the adapter; this list is replaced by parsed cache or network results and
     * shrunk in place after a successful delete.
     */
    public List<Map<String,Object>> infomap=new ArrayList<>();
    /**
     * Column template; getTemplate2 reassigns it on a worker thread and the handler passes it to
     * the adapter on message 1.
     */
    public List<Map<String,String>> listmap=new ArrayList<>();
    private TextView texttitle;
    private Zichanadapter zichanadapter;
    private LinearLayoutManager linearLayoutManager;
    private String colro;
    private Activity context;
    private LinearLayout linearLayout;
    private LayoutInflater layoutInflater;
    private Fragment workorderInfo_fragment;
    private String options;
    private String s13;

    private String str1;
    private String str2;
    private String str3;
    private String str4;
    private String str;
    private boolean isreadOnly;
    private ImageView lookSpare;
    private ImageView addlook;
    private AlertDialog dialog;
    private TintDialog2 tintDialog;
    /**
     * Adapter position of the row awaiting deletion, which message 3 removes from infomap.
     */
    private int positions;
    private ProgressBar regReqCodeGifView;
    private ZichanData instance;
    private String temp;
    private String info;
    private String tableNameId;
    private ImageView mustfill;
    private TextView viewById1;
    private RelativeLayout gengduoview;
    /**
     * Stores ids and cached JSON, then builds the view at once, so temp, info, instance and
     * tableNameId must already be set before createView runs.
     */
    public SpareForm(Activity context, LinearLayout linearLayout, String str, boolean mustfill1, String colro, LayoutInflater layoutInflater, boolean isreadOnly, String advanced, String advancedname, String strt1, String str2, String str3, String str4, Fragment workorderInfo_fragment, String jsonToString, String jsonToString1, ZichanData instance, String tableNameId) {
        this.colro=colro;
        this.context=context;
        this.linearLayout=linearLayout;
        this.layoutInflater=layoutInflater;

        this.workorderInfo_fragment=workorderInfo_fragment;
        this.options=options;
        this.s13=s13;

        this.str1=strt1;
        this.str2=str2;
        this.str3=str3;
        this.str4=str4;
        this.str=str;
        this.isreadOnly=isreadOnly;

            this.temp=jsonToString;
            this.info=jsonToString1;
            this.instance=instance;


        this.tableNameId=tableNameId;
        createView(str,mustfill1,isreadOnly,advancedname);
    }
   /**
    * Whether the title is expanded to full lines; tapping the title flips it.
    */
   private boolean isopen;
    /**
     * Inflates the block, wires its listeners, starts the optional network refresh and appends the
     * block to linearLayout last.
     */
    public  void createView(String title, final boolean required, final boolean isreadOnly, final String advancedname){
        RelativeLayout layout = (RelativeLayout) layoutInflater.inflate(R.layout.spareformitem, null);

        texttitle =  layout.findViewById(R.id.textTitle);

        int maxWidth = Utils.getmaxwidth(MyApplication.getContext());

        texttitle.setMaxWidth(maxWidth);

            texttitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping alternates between a two-line title ending in an ellipsis and an
                    // unlimited multi-line title.
                    if(isopen){
                        texttitle.setMaxLines(2);
                        texttitle.setEllipsize(TextUtils.TruncateAt.END);
                        isopen=false;
                    }else{
                        texttitle.setEllipsize(null);
                        texttitle.setSingleLine(false);
                        isopen=true;
                    }
                }
            });

        xiangqing =layout.findViewById(R.id.xiangqing);
        texttitle.setText(title);
       recyclerViewlayout =(RelativeLayout) layout.findViewById(R.id.recyclerViewlayout);
       lookSpare =layout.findViewById(R.id.lookSpare);
       addlook =layout.findViewById(R.id.addlook);
       regReqCodeGifView =(ProgressBar) layout.findViewById(R.id.reg_req_code_gif_view);
       gengduoview =(RelativeLayout) layout.findViewById(R.id.gengduoview);

       zichangrec =(RecyclerView) layout.findViewById(R.id.zichangrec);
       linearLayoutManager=new LinearLayoutManager(context);
       zichangrec.setLayoutManager(linearLayoutManager);
       zichangrec.setNestedScrollingEnabled(false);
       zichangrec.setFocusable(false);


        // Cached data is used only if both strings parse; otherwise the adapter starts on the
        // empty listmap and infomap until message 1 arrives.
        List<Map<String,String>> list = JsonUtil.parser(temp, listmap.getClass());
        List<Map<String,Object>> list1 = JsonUtil.parser(info, infomap.getClass());

       if(list!=null&&list1!=null){
            zichanadapter=new Zichanadapter(context,list,list1,str2,advancedname,isreadOnly,str1,true,0,true);
            infomap=list1;
       }else {
           zichanadapter=new Zichanadapter(context,listmap,infomap,str2,advancedname,isreadOnly,str1,true,0,true);
       }

        DividerItemDecoration dividerDecoration = new DividerItemDecoration(context,
                linearLayoutManager.getOrientation());
        dividerDecoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.dividingline));
        zichangrec.addItemDecoration(dividerDecoration);

        zichangrec.setAdapter(zichanadapter);

        // The adapter's delete callback records the position and id, then asks for confirmation.
        zichanadapter.setButreturn(new Zichanadapter.Butreturn() {
            @Override
            public void back(String s,int position,boolean isread,boolean hengping) {
                positions=position;
                SpareForm.this.list.add(s);
                tint2();
            }
        });

        tintDialog=new TintDialog2(context);

        // With a cache store the rows are refetched; without one nothing loads, so the spinner is
        // hidden right away.
        if(instance!=null){
            getTemplate2();

        }else{
            regReqCodeGifView.setVisibility(View.GONE);
        }
        // The detail icon and the more view open SpareSheetActivity with identical extras.
        xiangqing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SpareSheetActivity.class);
                intent.putExtra("rowId",str1);
                intent.putExtra("tableid",str2);
                intent.putExtra("columnId",str3);
                intent.putExtra("type",str4);
                intent.putExtra("title",title);
                intent.putExtra("isread",isreadOnly);
                intent.putExtra("advancedname",advancedname);
                intent.putExtra("tableNameId",tableNameId);
                context.startActivity(intent);
            }
        });
        gengduoview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SpareSheetActivity.class);
                intent.putExtra("rowId",str1);
                intent.putExtra("tableid",str2);
                intent.putExtra("columnId",str3);
                intent.putExtra("type",str4);
                intent.putExtra("title",title);
                intent.putExtra("isread",isreadOnly);
                intent.putExtra("advancedname",advancedname);
                intent.putExtra("tableNameId",tableNameId);
                context.startActivity(intent);
            }
        });
        // Required fields get a trailing asterisk, which is coloured red.
        if(required){
             texttitle.setText(title + "*");
            Utils.setTVColor(texttitle.getText().toString(), '*', '*', Color.RED, texttitle);
        }

        // Toggles the row list between shown and hidden and swaps the arrow icon to match.
        lookSpare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(recyclerViewlayout.getVisibility()==View.VISIBLE){
                    lookSpare.setImageResource(R.mipmap.zhankai);
                    recyclerViewlayout.setVisibility(View.GONE);
                }else{
                    lookSpare.setImageResource(R.mipmap.shouqi);
                    recyclerViewlayout.setVisibility(View.VISIBLE);

                }

            }
        });
        // When isreadOnly is true, this opens SpareFormActivity through the fragment with request
        // code 90, so the result reaches the fragment's onActivityResult; when it is false, it
        // shows the not-editable toast.
        addlook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isreadOnly){
                    Intent intent = new Intent(context, SpareFormActivity.class);
                    intent.putExtra("rowId",str1);
                    intent.putExtra("tableid",str2);
                    intent.putExtra("columnId",str3);
                    intent.putExtra("type",str4);
                    intent.putExtra("title",title);
                    intent.putExtra("isread",isreadOnly);
                    intent.putExtra("advancedname",advancedname);
                    intent.putExtra("tableNameId",tableNameId);
                    workorderInfo_fragment.startActivityForResult(intent,90);
                }else{
                    Utils.showShortToast(MyApplication.getContext(),MyApplication.getContext().getString(R.string.bukejianji));
                }

            }
        });
      linearLayout.addView(layout);

    }

  private  ImageView xiangqing;

    /**
     * Refetches only the rows, upserts them as the info part of the cache entry str1+str3, then
     * posts message 1; instance must not be null.
     */
    public void getTemplate(){
     new Thread(new Runnable() {
         @Override
         public void run() {
             RequsetManagerApp.getInstance().getPass();
             GetNetWork getPack = new GetNetWork();

             final List<Map<String,Object>> rows = getPack.getTemplateifo(str1,str2,str3,str4,
                     "ticketList",1,10,tableNameId);
             // selectid decides between an update and an insert; an insert here leaves the
             // template part empty.
             if(instance.selectid(str1+str3)){
                 instance.updatainfo(JsonUtil.objectToString(rows),str1+str3);

             }else{
                 instance.addworkcontacts(str1+str3,"",JsonUtil.objectToString(rows));

             }

             handler.obtainMessage(1, rows).sendToTarget();

         }
     }).start();

 }
 /**
  * Fetches the template, then the rows, saving each into the cache entry str1+str3 before the next
  * step, and finally posts message 1 with the rows.
  */
 public void getTemplate2(){
     new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                GetNetWork getPack = new GetNetWork();
                listmap = getPack.getTemplate(str1, str2, str3,str4);
                if(instance.selectid(str1+str3)){
                    instance.updatatemp(JsonUtil.objectToString(listmap),str1+str3);
                }else{
                    instance.addworkcontacts(str1+str3,JsonUtil.objectToString(listmap),"");

                }
                final List<Map<String,Object>> rows =getPack.getTemplateifo(str1,str2,str3,str4,"ticketList",1,10,tableNameId);

                if(instance.selectid(str1+str3)){
                    instance.updatainfo(JsonUtil.objectToString(rows),str1+str3);

                }else{
                    instance.addworkcontacts(str1+str3,"",JsonUtil.objectToString(rows));

                }

                // If rows is null, message 1 keeps the current infomap and only refreshes the
                // adapter.
                handler.obtainMessage(1, rows).sendToTarget();


            }
        }).start();
 }


    /**
     * Shows the delete confirmation dialog at 77% of the screen width; on a 1080 px screen, 1080 ×
     * 0.77 = 831.6 becomes 831 px.
     */
    public   void tint2(){
        View view= LayoutInflater.from(context).inflate(R.layout.sparesheetdig,null);
        dialog = new AlertDialog.Builder(context)
                .setView(view)
                .show();

        Window window = dialog.getWindow();
        Display display= context.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params=window.getAttributes();
        params.width=(int)(display.getWidth()*0.77);
        window.setAttributes(params);

        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_two);


        TextView queding = (TextView) view.findViewById(R.id.queding);
        TextView quxiao = (TextView) view.findViewById(R.id.quxiao);
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel removes the id the callback just queued, so it is not sent with a later
                // deletion.
                list.remove(list.size()-1);
                dialog.dismiss();
            }
        });

        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                tintDialog.tintDialog(MyApplication.getContext().getString(R.string.shanchuzhong));
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        RequsetManagerApp.getInstance().getPass();
                        GetNetWork getPack = new GetNetWork();
                     // Sends every queued id as one JSON list. A reply of "true" posts message 3,
                     // and a reply of "flase" or "" posts message 4; any other reply posts no
                     // message.
                     String   str = getPack.deltetSpare(JsonUtil.objectToString(list));
                        if(str.equals("true")){
                            handler.sendEmptyMessage(3);

                        }else if(str.equals("flase")){
                            handler.sendEmptyMessage(4);
                        }else if(str.equals("")){
                            handler.sendEmptyMessage(4);
                        }

                    }
                }).start();
            }
        });
    }
    /**
     * Handler bound to the looper of the thread that builds this object. Message 1 refreshes the
     * rows, 3 handles a successful delete, 4 a failed one, and 5 closes the progress dialog one
     * second after 3 or 4.
     */
    Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            if(msg.what==1){
                if(msg.obj!=null){
                    infomap=(List<Map<String,Object>>) msg.obj;
                }
                if(regReqCodeGifView!=null){
                    regReqCodeGifView.setVisibility(View.GONE);
                }
                zichanadapter.sdd(listmap,infomap);
                // The more entry appears only above five rows; for example, 6 rows show it and 5
                // hide it.
                if(infomap.size()>5){
                    if(gengduoview!=null){
                        gengduoview.setVisibility(View.VISIBLE);
                    }
                }else{
                    if(gengduoview!=null){
                        gengduoview.setVisibility(View.GONE);
                    }
                }
            }else if(msg.what==3){
                tintDialog.setInfoSuccess(MyApplication.getContext().getString(R.string.shangchuanchenggong));
                handler.sendEmptyMessageDelayed(5,1000);
                list.clear();
                // Removes the deleted row and rebinds the rows after it so their positions shift.
                // For example, with position 2 and 8 rows left, 6 items from index 2 are
                // refreshed.
                infomap.remove(positions);
                zichanadapter.notifyItemRemoved(positions);
                zichanadapter.notifyItemRangeChanged(positions, infomap.size() - positions);
                // When exactly six rows remain after a delete, the template and rows are fetched
                // again.
                if(infomap.size()==6){
                getTemplate2();

                }
                if(infomap.size()<=5){
                    gengduoview.setVisibility(View.GONE);
                }

            }else if(msg.what==4){
                tintDialog.setInfo(MyApplication.getContext().getString(R.string.shanchushibai));
                handler.sendEmptyMessageDelayed(5,1000);

            }else if(msg.what==5){
                tintDialog.diss();
            }

            // Returning false lets Handler fall through to its own handleMessage, which does
            // nothing by default.
            return false;
        }
    });

    /**
     * Shows the spinner and refetches the rows only; it needs a non-null cache store.
     */
    public void set() {
        regReqCodeGifView .setVisibility(View.VISIBLE);

        getTemplate();
    }
}
