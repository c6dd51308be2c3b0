/*
 * Screen for one form column of a work order, listing its rows of field values against a field
 * template loaded from the server. onCreate reads the column name, the rows, payStart, tid and
 * isread from the intent. gettemp then fetches the template on a worker thread, parses it into
 * listmap and posts a message to handler, which builds the WorkOrderGoodsInfo adapter on the main
 * thread. In edit mode the rows the user ticks are kept in count, and delete, select-all and bulk
 * field setting act on those rows. Leaving by the back key or the back view returns the edited
 * rows and the column name with RESULT_OK.
 */
package com.example.administrator.bangya.workorder;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.adapter.WorkOrderGoodsInfo;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.api.APIddress;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewWorkFrom extends BaseActivity {
    RelativeLayout statusBar;
    ImageView go;
    TextView title2;
    ImageView setimage;
    TextView settext;
    RelativeLayout shezhi;
    RelativeLayout title;
    ListView listView;
    ImageView tijiao;
    TextView tijiaotext;
    RelativeLayout tijiaolay;
    ImageView bianji;
    TextView bianjitext;
    RelativeLayout bianjilay;
    ImageView tianjia;
    TextView tianjiatext;
    RelativeLayout tianjialay;
    LinearLayout caozuo;
    ProgressBar regReqCodeGifView;
    private String columnName,columnTitle;
    private int tid;
    private WorkOrderGoodsInfo workOrderGoodsInfo;
    private List<Map<String, Object>> list = new ArrayList<>();//接收工单内容list
    /**
     * Template fields, one map per template item with every value turned into a string.
     * initworkinfo fills it, and it is passed to the adapter and to the add and settings screens.
     */
    public List<Map<String, String>> listmap = new ArrayList<>();
    private String payStart;
    private boolean isgoods,isread;
    /**
     * Rows selected in edit mode. Selecting, deleting and bulk setting compare rows by reference,
     * so this must hold the same map objects that are in list.
     */
    private List<Map<String, Object>> count = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.transparencyBar(this);//沉浸式状态栏
        StatusBarUtil.StatusBarLightMode(this);//标题和状态栏一体
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_work_from);
        ButterKnife.bind(this);
        ActivityColleror2.addActivitymain(NewWorkFrom.this);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(), statusBar);
        columnName = getIntent().getStringExtra("columnName");
        columnTitle=getIntent().getStringExtra("columnTitle");
        isread=getIntent().getBooleanExtra("isread",false);
        // The caller's rows; this list is edited in place and sent back under "list" when the
        // screen closes.
        list= (List<Map<String, Object>>) getIntent().getSerializableExtra("list");
        payStart=getIntent().getStringExtra("payStart");
        tid=getIntent().getIntExtra("tid",0);
        title2.setText(columnTitle);
        // The action bar stays hidden until the template has loaded, and is shown then only when
        // isread is true.
        caozuo.setVisibility(View.GONE);
        if (payStart!=null){
            isgoods=true;
        }
        gettemp();//获取模板
    }
    private void gettemp(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                // The column name and a fixed form_type of 1 select the template; the user,
                // support and vendor ids come from LoginMessage.
                String url = APIddress.GONGDAN + APIddress.GETXINJIANWORKFORMTEMP + "user_name=" + LoginMessage.getInstance().username +
                        "&support_id=" + LoginMessage.getInstance().uid + "&pass_phrase=" + APIddress.PASSPHRASEMA
                        + "&vendor_id=" + LoginMessage.getInstance().companyid+ "&column_name=" + columnName+"&form_type="+1;
                String result = RequsetManagerApp.getInstance().get(url);
                // A null, empty or "100" response posts message 1, which hides the spinner and
                // shows the failure toast. A response that is not JSON, or lacks a code or data
                // key, also ends in message 1 through the JSONException catch.
                if (result!=null&&!result.equals("")&&!result.equals("100")){
                    if (!result.equals("")) {
                        try {
                            JSONObject jsonObject=new JSONObject(result);
                            // valueOf then parseInt accepts code as either a JSON number or a
                            // string. Only 0 loads the template; any other code posts message 1.
                            int code=Integer.parseInt(String.valueOf(jsonObject.get("code")));//结果
                            switch (code){
                                case 0:
                                    // initworkinfo runs on this worker thread, so listmap is
                                    // filled before message 2 reaches the main thread.
                                    initworkinfo(jsonObject.get("data").toString());
                                    break;
                                default:
                                    handler.sendEmptyMessage(1);
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(1);
                        }
                    }
                }else{
                    handler.sendEmptyMessage(1);
                }
            }
        }).start();
    }

    /**
     * Turns the template JSON array into listmap, one LinkedHashMap per element, with keys in the
     * order keys() returns them. Each value is stored through toString, so a number 5 becomes "5"
     * and a nested object becomes its JSON text. Success posts 2; a parse error posts 1 and leaves
     * listmap holding only the elements read before the error.
     */
    private void initworkinfo(String info) {
        listmap.clear();
        try {
            JSONArray jsonArray = new JSONArray(info);
            for(int i=0;i<jsonArray.length();i++){//循环遍历每一项
                JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());
                Iterator<String> iterator = jsonObject.keys();//获取所有key
                Map<String, String> map = new LinkedHashMap<>();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    map.put(key, jsonObject.get(key).toString());
                }
                listmap.add(map);
            }
            handler.sendEmptyMessage(2);
        } catch (JSONException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Created as a field on the main thread, so its messages are handled there; 1 means the
     * template request failed and 2 means listmap is ready.
     */
    Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what==1){
                regReqCodeGifView.setVisibility(View.GONE);
                Utils.showLongToast(MyApplication.getContext(),"请求模板失败");
            }else if(msg.what==2){
                regReqCodeGifView.setVisibility(View.GONE);
                if (isread){
                    caozuo.setVisibility(View.VISIBLE);
                }
                // The adapter gets listmap as the columns and list as the rows; a new adapter is
                // made each time message 2 arrives.
                workOrderGoodsInfo = new WorkOrderGoodsInfo(getLayoutInflater(), listmap, list, NewWorkFrom.this,columnName,payStart,"","",
                        "",isread,false,tid);
                listView.setAdapter(workOrderGoodsInfo);
                workOrderGoodsInfo.setButreturn(new WorkOrderGoodsInfo.Butreturn() {
                    @Override
                    public void back(String name, String imageurl, int position, boolean isdian, String id,boolean delete) {
                        if (delete){
                            // count.remove(Object) matches by equals, which for maps compares
                            // contents, so it drops the first selected row with equal values
                            // before the row itself leaves list.
                            count.remove(list.get(position));
                            list.remove(position);
                            workOrderGoodsInfo.ref1(listmap,list);
                        }else if (isdian){//点击了
                            count.add(list.get(position));
                            // When every row is ticked the button flips to cancel-all; for
                            // example, with 3 rows, ticking the third brings count to 3 and turns
                            // select-all on in the adapter.
                            if (count.size()==list.size()){
                                bianjitext.setText("取消全选");
                                bianji.setImageDrawable(getResources().getDrawable(R.mipmap.sparequxiaoquan));
                                workOrderGoodsInfo.setquanxuan(true);//点击全选选中
                            }
                        }else {//取消点击
                            // Unticking removes the first entry that is the same object, then
                            // resets the button to select-all, since not every row is selected any
                            // more.
                            for (int i=0;i<count.size();i++){
                                if (count.get(i)==list.get(position)){
                                    count.remove(i);
                                    break;
                                }
                            }
                            bianji.setImageDrawable(getResources().getDrawable(R.mipmap.sparequanxuan));
                            bianjitext.setText("全选");
                            workOrderGoodsInfo.setquanxuan(false);
                        }
                    }
                });
            }
            return false;
        }
    });
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.reutrnworkorder://返回
                // The back view and the back key in onKeyDown return the same result: the rows
                // under "list" and the column name under "name".
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("list", (Serializable) list);
                intent.putExtras(bundle);
                intent.putExtra("name", columnName);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.shezhi://设置
                // Bulk setting needs at least one selected row; FormSetings gets the template and
                // answers with request code 3.
                if (count.size()>0){
                    Intent intent1=new Intent(NewWorkFrom.this,FormSetings.class);
                    Bundle bundle1=new Bundle();
                    bundle1.putSerializable("listmap", (Serializable) listmap);
                    intent1.putExtras(bundle1);
                    startActivityForResult(intent1,3);
                }else{
                    Utils.showLongToast(MyApplication.getContext(),"请选择表单");
                }
                break;
            case R.id.bianjilay://选择
                // The edit state is read from bianjitext: "编辑" is view mode, "全选" is edit mode
                // without every row selected, and "取消全选" is edit mode with every row selected.
                // These checks must match the labels set below.
                if (bianjitext.getText().equals("编辑")) {
                workOrderGoodsInfo.ref(listmap,list,true,false);
                    bianji.setImageDrawable(getResources().getDrawable(R.mipmap.sparequanxuan));
                    tianjia.setImageDrawable(getResources().getDrawable(R.mipmap.spareshanchu));
                    tianjiatext.setText("删除");
                    bianjitext.setText("全选");
                    tijiaolay.setVisibility(View.VISIBLE);
                    // The settings button is offered only when payStart is null or empty.
                    if (payStart == null || payStart.equals("")) {
                        shezhi.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (bianjitext.getText().equals("全选")) {
                        // count is rebuilt from list rather than added to, so rows that were
                        // already selected are not counted twice.
                        count.clear();
                        for (Map<String, Object> map : list) {
                            count.add(map);
                        }
                        bianjitext.setText("取消全选");
                        bianji.setImageDrawable(getResources().getDrawable(R.mipmap.sparequxiaoquan));
                        workOrderGoodsInfo.ref2(listmap,list,true,true);
                    } else {
                        count.clear();
                        bianjitext.setText("全选");
                        bianji.setImageDrawable(getResources().getDrawable(R.mipmap.sparequanxuan));
                        workOrderGoodsInfo.ref(listmap,list,true,false);//恢复全选状态
                    }
                }
                break;
            case R.id.tianjialay:
                // The add button doubles as delete in edit mode, which is read from its label.
                if (tianjiatext.getText().equals("添加")){
                    Intent intent2=new Intent();
                    intent2.setClass(MyApplication.getContext(),AddWorkFormInfo.class);
                    intent2.putExtra("columnName",columnName);
                    intent2.putExtra("paystart",payStart);
                    intent2.putExtra("tid",tid);
                    Bundle bundle2 = new Bundle();
                    bundle2.putSerializable("listmap", (Serializable) listmap);
                    intent2.putExtras(bundle2);
                    startActivityForResult(intent2,1);
                }else{
                    // Removes from list every row whose map object is in count; the iterator's
                    // remove keeps the walk correct while the list shrinks. For example, rows A, B
                    // and C with A and C selected leave only B. Edit mode stays on afterwards.
                    Iterator<Map<String, Object>> iterator1=list.iterator();
                    while (iterator1.hasNext()){
                        Map<String, Object> map = iterator1.next();
                        for(int i=0;i<count.size();i++){
                            if (map==count.get(i)){
                                iterator1.remove();
                                break;
                            }
                        }
                    }
                    count.clear();
                    bianjitext.setText("全选");
                    workOrderGoodsInfo.ref(listmap,list,true,false);//恢复全选状态
                    bianji.setImageDrawable(getResources().getDrawable(R.mipmap.sparequanxuan));
                }

                break;
            case R.id.tijiaolay:
                // Leaves edit mode: the adapter redraws in view mode, both labels and icons go
                // back to view mode, and the selection is dropped.
                workOrderGoodsInfo.ref(listmap,list,false,false);
                tijiaolay.setVisibility(View.GONE);
                shezhi.setVisibility(View.GONE);
                bianji.setImageDrawable(getResources().getDrawable(R.mipmap.sparebianji));
                tianjia.setImageDrawable(getResources().getDrawable(R.mipmap.sparetianjia));
                tianjiatext.setText("添加");
                bianjitext.setText("编辑");
                count.clear();
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is the add screen; the returned map is appended as a new row.
        if (requestCode == 1 && resultCode == RESULT_OK) {//新增物品
            Map<String, Object> maps = (Map<String, Object>) data.getSerializableExtra("map");//获取新增回来的map对象
            list.add(maps);
            workOrderGoodsInfo.ref(listmap,list,false,false);
        }else  if (requestCode == 2 && resultCode == RESULT_OK) {//修改
            Map<String, Object> maps = (Map<String, Object>) data.getSerializableExtra("map");//获取修改后的map对象
            // Request 2 replaces the row at the returned position and keeps its place; a missing
            // position defaults to 0.
            int position=data.getIntExtra("position",0);
           list.remove(position);
            list.add(position,maps);
            workOrderGoodsInfo.ref(listmap,list,false,false);
        }else if (requestCode == 3 && resultCode == RESULT_OK) {//设置
            Map<String, Object> maps = (Map<String, Object>) data.getSerializableExtra("map");//获取设置的字段值
            if (maps.size()>0){
                Utils.showShortToast(MyApplication.getContext(), "修改成功");
            }
            // Each entry of the returned map is copied into every selected row and overwrites any
            // key already there. For example, with {a: 5} and two selected rows, both rows get a =
            // 5 and the unselected rows keep their values. An empty map changes nothing and shows
            // no toast.
            for (Map<String,Object> map:list){
                for (int i=0;i<count.size();i++){
                 if (map==count.get(i)){
                     for (Map.Entry<String,Object> entry:maps.entrySet()){
                         map.put(entry.getKey(),entry.getValue());
                     }
                     }
                }
            }
            workOrderGoodsInfo.ref1(listmap,list);
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only ACTION_DOWN of the back key is handled here, so the result is set and the screen
        // finished once; other keys fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("list", (Serializable) list);
            intent.putExtras(bundle);
            intent.putExtra("name", columnName);
            setResult(RESULT_OK, intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void initView() {

    }
}
