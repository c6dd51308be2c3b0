/*
 * Fragment that shows a work order's attributes: ticket id, creator, creation time, the assigned
 * servicer group and user, and a list of copied (CC) groups and users. The host passes the order's
 * field map to set, which adds a combined "group/user" servicer key; setView fills the text views,
 * and setcopy and getbenn parse the copy JSON into Bean entries shown as one joined line. Taps
 * open the Workservice picker (request 2) or the Give picker (request 1), but only while isRead is
 * true; otherwise a toast explains why. onActivityResult compares the returned choice with the
 * earlier one and posts a Noticenworkorder through EventBus for each changed field. It also sets
 * WorkOrderInfo_company.modify, and it reads static state on Workservice and Give that those
 * screens fill in.
 */
package com.example.administrator.bangya.workorder_nav_fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.workorder.Give;
import com.example.administrator.bangya.workorder.WorkOrderInfo_company;
import com.example.administrator.bangya.workorder.Workservice;
import com.example.modlue.visittask_modlue.visittask.workorder.Bean;
import com.example.modlue.visittask_modlue.visittask.workorder.Noticenworkorder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Work_attribute extends Fragment {


    /**
     * Add button for the copy list; it is visible only while beens is empty, and recyclerView
     * takes its place otherwise.
     */
    ImageButton button1;
    /**
     * Add button for the servicer; it is hidden as soon as serevcename holds a group, a user or a
     * picked name.
     */
    ImageButton button;
    TextView textxuan;
    RelativeLayout serviceLay;
    RelativeLayout cappyLay;


    TextView code ;

    /**
     * Plain TextView that shows the copy names joined by " 、"; it also acts as a tap target for
     * goGive.
     */
    TextView recyclerView;

    TextView creationTime ;

    TextView founder ;

    TextView serevcename;

    TextView text;
    private View view;

    /**
     * Field map of the current order. It is replaced by set and setcopy, and set adds the derived
     * "servicerRealUserIdandegroup" key that onActivityResult later compares against.
     */
    public Map<String, Object> map = new LinkedHashMap<>();

    /**
     * When true, the servicer and copy pickers can be opened; when false, every tap only shows a
     * toast.
     */
    private boolean isRead;

    /**
     * Chooses which toast text is shown when the pickers are refused.
     */
    private boolean guanbi;

    /**
     * Copy entries of the order: cont "1" marks a group and "2" marks a user. getbenn clears and
     * refills the list, and onActivityResult may replace it with the list Give returns.
     */
    public List<Bean> beens = new ArrayList<>();


    public List<Bean> getbeen(){
        return beens;
    }




    /**
     * Stores both flags in the arguments bundle, where they survive recreation; onViewCreated
     * reads them back into the fields.
     */
    public static Work_attribute newInstance(boolean guanbi,boolean isRead){
        Bundle bundle = new Bundle();
        bundle.putBoolean("isRead", isRead);
        bundle.putBoolean("guanbi", guanbi);

        Work_attribute mixDeviceFragment = new Work_attribute();
        mixDeviceFragment.setArguments(bundle);
        return mixDeviceFragment;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The flags are read here, after onCreateView, so a setread call made before the view
        // exists is overwritten by the argument value.
        guanbi = getArguments().getBoolean("guanbi");
        isRead = getArguments().getBoolean("isRead");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

         view = inflater.inflate(R.layout.fragment_work_attribute, container, false);

         ButterKnife.bind(this, view);

        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);

        return view;
    }

    /**
     * Stores the map and builds "servicerRealUserIdandegroup" from the real group and user ids.
     * For example, group "g1" with user "u7" gives "g1/u7", group only gives "g1/", user only
     * gives "/u7", and neither gives "".
     */
    public void set(Map<String, Object> map)
    {
        this.map = map;

        String  servicerRealUserId = Utils.valueOf(map.get("servicerRealUserId"));
        String servicerRealGroupId = Utils.valueOf(map.get("servicerRealGroupId"));

        if(servicerRealGroupId.equals("")&&servicerRealUserId.equals("")){

            this.map.put("servicerRealUserIdandegroup","");

        }else {

            this.map.put("servicerRealUserIdandegroup",servicerRealGroupId+"/"+servicerRealUserId);
        }

        setView();
    }

    /**
     * Changes only the flag; neither the views nor the arguments are touched.
     */
    public void setread(boolean isRead ){

        this.isRead = isRead ;

    }

    /**
     * Shows a servicer name directly and hides the add button, without changing map.
     */
    public void setSerevcename(String serevcename){

        this.serevcename.setText(serevcename);

        button.setVisibility(View.GONE);

    }


    public  void setView(){

        // Until the code view exists, nothing is displayed and setcopy is not run; map keeps the
        // data all the same.
        if(code!=null){

            // Each value is cast to String, so a non-String value under these keys throws
            // ClassCastException.
            if(map.get("ticketId")!=null)
            {
                String s = (String) map.get("ticketId");
                code.setText(s);
            }

            if(map.get("createrId")!=null)
            {
                String founders = (String) map.get("createrId");
                founder.setText(founders);
            }

            if(map.get("createDT")!=null)
            {
                String back = (String) map.get("createDT");
                creationTime.setText(back);
            }

            // A non-empty user with a group shows "group\nuser"; a user alone shows the user; a
            // group alone shows the group. Only when both are missing or empty is the text cleared
            // and the add button shown.
            if(map.get("servicerUserId")!=null&&!map.get("servicerUserId").equals("")){

                if(map.get("servicerGroupId")!=null&&!map.get("servicerGroupId").equals("")){
                    serevcename.setText((String) map.get("servicerGroupId")+"\n"+(String) map.get("servicerUserId"));
                }else {
                    serevcename.setText((String) map.get("servicerUserId"));
                }

                button.setVisibility(View.GONE);

            }else {
                if(map.get("servicerGroupId")!=null&&!map.get("servicerGroupId").equals("")){
                    serevcename.setText((String) map.get("servicerGroupId"));

                    button.setVisibility(View.GONE);
                }else {
                    serevcename.setText("");
                    button.setVisibility(View.VISIBLE);
                }

            }

            setcopy(map);
        }
    }


    /**
     * Refreshes beens from the map and renders it. For names A, B and C the text becomes "A 、B
     * 、C", since the separator goes after every name but the last.
     */
    public void setcopy(Map<String, Object> map){

        this.map=map;

        getbenn();

        StringBuffer  es=new StringBuffer();

        for(int i=0;i<beens.size();i++){


            if(i<(beens.size())-1){
                es.append(beens.get(i).name);
                es.append(" 、");
            }else {
                es.append(beens.get(i).name);
            }

        }
        recyclerView.setText(es.toString());

        // An empty list swaps the text for the add button, so the user always sees one of the two.
        if(beens.size()>0){
            button1.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }else {
            button1.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

    }

    /**
     * Rebuilds beens from the "copyGroup" and "copyList" values. Groups are added first and users
     * after, so the list order is groups then users.
     */
    public void getbenn(){

        beens.clear();

        String groupIdList = JsonUtil.objectToString(map.get("copyGroup"));
        String personIdList = JsonUtil.objectToString(map.get("copyList"));

        try {


            // Missing data may arrive as null, as "", or as the literal text "null"; each of these
            // is skipped.
            if(groupIdList != null && !groupIdList.equals("") && !groupIdList.equals("null")){
                JSONArray array = new JSONArray(groupIdList );
                for (int i = 0; i < array.length(); i++) {
                    Object obsss = array.get(i);
                    JSONObject j1 = new JSONObject(obsss.toString());
                    // JSONObject.get throws JSONException when a key is absent. The catch below
                    // then ends all parsing, so beens keeps only the entries added before the bad
                    // element.
                    Object Gr33 = j1.get("sgId");
                    Object name3 = j1.get("sgName");
                    Bean beans = new Bean();
                    beans.id = Gr33.toString();
                    beans.name = name3.toString();
                    beans.is = true;
                    beans.cont = "1";
                    beens.add(beans);
                }
            }

            if(personIdList != null && !personIdList.equals("") && !personIdList.equals("null")){
                JSONArray array = new JSONArray(personIdList.toString());
                for (int i = 0; i < array.length(); i++) {
                    Object obs00 = array.get(i);
                    JSONObject j2 = new JSONObject(obs00.toString());
                    Object Gr33 = j2.get("sId");
                    Object name3 = j2.get("realName");
                    // An empty realName falls back to sPassportName for the shown name.
                    if (name3 == null || name3.equals("")) {
                        name3 = j2.get("sPassportName");
                    }
                    Bean beans = new Bean();
                    beans.id = Gr33.toString();
                    beans.name = name3.toString();
                    beans.is = true;
                    beans.cont = "2";
                    beens.add(beans);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }



    }



    @Override
    public void onDestroy() {
        super.onDestroy();

        // Resets the static picker flag so a later picker result does not act on a stale
        // selection, and drops the shared toast reference.
        Workservice.isser = false;
        if(Utils.toast != null){
            Utils.toast = null;
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        //反注册

        ButterKnife.unbind(this);
    }


    /**
     * The servicer text and its button behave the same way, as do the copy text and its button.
     * Request code 2 (servicer) and request code 1 (copy) are routed in onActivityResult.
     */
    @OnClick({R.id.serevcename,R.id.button, R.id.recyclerView, R.id.button1})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.serevcename:
                if (isRead) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), Workservice.class);
                    startActivityForResult(intent, 2);
                }else{
                    if(guanbi){
                        // The refusal message depends on guanbi.
                        Utils.showShortToast(getActivity(),MyApplication.getContext().getString(R.string.gondanyiguanbi));
                    }else{
                        Utils.showShortToast(getActivity(),MyApplication.getContext().getString(R.string.gongdanzhidu));
                    }
                }

                break;
            case R.id.button:
                if (isRead) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), Workservice.class);
                    startActivityForResult(intent, 2);
                }else{
                    if(guanbi){
                        Utils.showShortToast(getActivity(),MyApplication.getContext().getString(R.string.gondanyiguanbi));
                    }else{
                        Utils.showShortToast(getActivity(),MyApplication.getContext().getString(R.string.gongdanzhidu));
                    }
                }


                break;
            case R.id.recyclerView:
                goGive();

                break;
            case R.id.button1:
                goGive();

                break;
        }
    }

    /**
     * Sends the current beens to Give under the extra "been". The cast needs a serializable list:
     * ArrayList is, but a list returned by Give and stored in beens must be serializable too.
     */
    public void goGive(){
        if(isRead){
            Intent intent = new Intent();
            intent.setClass(getActivity(), Give.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("been", (Serializable)beens);
            intent.putExtras(bundle);
            startActivityForResult(intent, 1);
        }else{
            Utils.showLongToast(getActivity(),MyApplication.getContext().getString(R.string.gongdanzhidu));
        }
    }


    /**
     * Compares two Bean lists in order using Bean.equals. The same reference gives true, a size
     * mismatch gives false, and the first unequal pair stops the loop with false.
     */
    public boolean equals(List<Bean> others,List<Bean> obj) {
        boolean is = true;
        // 自反性
        if (others == obj) {
            return true;
        }
        if (others.size() != obj.size()) {
            return false;
        }
        for (int x = 0; x < others.size(); x++) {
            if (!others.get(x).equals(obj.get(x))) {
                is = false;
                break;
            }
        }
        return is;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // The copy picker result is handled only when it was confirmed with RESULT_OK.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {



            // When Give.ist is true, the returned list under "beens" is used; otherwise the list
            // is re-parsed from map and any returned list is ignored.
            if(Give.ist){
                List<String> oldGroupList=new ArrayList<>();
                List<String> oldUserList=new ArrayList<>();
                List<String> newGroupList=new ArrayList<>();
                List<String> newUserList=new ArrayList<>();
                // data must be non-null here, and the "beens" extra must be a List<Bean>.
                List<Bean> listnews= (List<Bean>) data.getExtras().get("beens");
                // Ids are split into group ids (cont "1") and user ids (every other cont) for both
                // the old and the new lists, so group changes and user changes are reported apart.
                for(int i=0;i<beens.size();i++){
                    if(beens.get(i).cont.equals("1")){
                        oldGroupList.add(beens.get(i).id);
                    }else {
                        oldUserList.add(beens.get(i).id);
                    }
                }
                for(int i=0;i<listnews.size();i++){
                    if(listnews.get(i).cont.equals("1")){
                        newGroupList.add(listnews.get(i).id);
                    }else {
                        newUserList.add(listnews.get(i).id);
                    }
                }

                boolean b = Utils.isListEqual(oldGroupList,newGroupList);
                boolean b1 = Utils.isListEqual(oldUserList,newUserList);
                // beens is replaced before the notices are posted, so code reacting to them sees
                // the new list through getbeen.
                beens = listnews;
                // Each changed side posts its own type 13 notice naming the changed field, so
                // changing both sides posts two notices.
                if(!b){
                    Noticenworkorder notice1 = new Noticenworkorder();
                    notice1.setType(13);
                    notice1.setAdvancedname("ccGroupIdList");
                    EventBus.getDefault().post(notice1);
                }
                if(!b1){
                    Noticenworkorder notice1 = new Noticenworkorder();
                    notice1.setType(13);
                    notice1.setAdvancedname("ccUserIdList");
                    EventBus.getDefault().post(notice1);
                }

                // Same rendering as in setcopy, repeated here for the returned list.
                if(beens.size()>0){
                    button1.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    StringBuffer  es=new StringBuffer();
                    for(int i=0;i<beens.size();i++){

                        if(i<(beens.size())-1){

                            es.append(beens.get(i).name);

                            es.append(" 、");



                        }else {
                            es.append(beens.get(i).name);
                        }

                    }

                    recyclerView.setText(es.toString());

                }else {
                    button1.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }

            }else {

                getbenn();

                if(beens.size()>0){

                    button1.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    StringBuffer  es=new StringBuffer();

                    for(int i=0;i<beens.size();i++){

                        if(i<(beens.size())-1){

                            es.append(beens.get(i).name);
                            es.append(" 、");


                        }else {
                            es.append(beens.get(i).name);
                        }

                    }

                    recyclerView.setText(es.toString());

                }else {
                    button1.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }

            }


            // Set whenever the copy picker returns RESULT_OK, even when nothing changed.
            WorkOrderInfo_company.modify = true;


        }else if(requestCode == 2){
            if(Workservice.isser){

                // This is the earlier "group/user" key from set, in the same format as
                // Workservice.serid.
                String servicerRealUserIdandegroup = Utils.valueOf(map.get("servicerRealUserIdandegroup"));

                if(servicerRealUserIdandegroup==null){
                    servicerRealUserIdandegroup="";
                }
                //如果原来选的人和组和修改选择的人不一致，显示已修改
                Noticenworkorder materialchoost= new Noticenworkorder();
                // This type 7 notice is posted for every selection, before any change check.
                materialchoost.type = 7;
                EventBus.getDefault().post(materialchoost);

                // No change notice is posted when the new id key equals the old one or when the
                // new name equals the shown text.
                if(Workservice.serid.equals(servicerRealUserIdandegroup)||Workservice.sername.equals(serevcename.getText().toString())){

                }else {
                    //显示修改状态
                    Noticenworkorder notice12 = new Noticenworkorder();
                    notice12.setType(13);
                    // String.split drops trailing empty parts, so "g1/" gives ["g1"] while "/u7"
                    // gives ["", "u7"]. This is why the cases below test the leading and trailing
                    // "/" first.
                    String[] Array1 = Workservice.serid.split("\\/");
                    String[] Array2 = servicerRealUserIdandegroup.split("\\/");
                    // New choice is user only. If the old key was empty, "0" or one-sided, the
                    // user is flagged, and the group as well when the old key held a group alone.
                    // Otherwise the old key had both parts, so the group is flagged, and the user
                    // too unless the old key ends with the new id; for example, old "g1/u7" and
                    // new "/u7" flag only the group.
                    if(Workservice.serid.startsWith("/")){
                        if (servicerRealUserIdandegroup.equals("0") || servicerRealUserIdandegroup.equals("") || servicerRealUserIdandegroup.startsWith("/") || servicerRealUserIdandegroup.endsWith("/")) {
                            ///服务用户ID
                            notice12.setAdvancedname("servicerUserId");
                            EventBus.getDefault().post(notice12);
                            System.out.println("1111111111111111111111111");
                            if(servicerRealUserIdandegroup.endsWith("/")){
                                notice12.setAdvancedname("servicerGroupId");
                                EventBus.getDefault().post(notice12);
                                System.out.println("22222222222222222222222222");
                            }
                        } else {
                            notice12.setAdvancedname("servicerGroupId");
                            EventBus.getDefault().post(notice12);
                            System.out.println("22222222222222222222222222");
                            if (!servicerRealUserIdandegroup.endsWith(Workservice.serid)) {
                                ///服务用户ID
                                notice12.setAdvancedname("servicerUserId");
                                EventBus.getDefault().post(notice12);
                                System.out.println("1111111111111111111111111");
                            }
                        }
                    }else if(Workservice.serid.endsWith("/")){
                        if (servicerRealUserIdandegroup.equals("0") || servicerRealUserIdandegroup.equals("") || servicerRealUserIdandegroup.startsWith("/") || servicerRealUserIdandegroup.endsWith("/")) {
                            notice12.setAdvancedname("servicerGroupId");
                            EventBus.getDefault().post(notice12);
                            System.out.println("22222222222222222222222222");
                            if(servicerRealUserIdandegroup.startsWith("/")){
                                notice12.setAdvancedname("servicerUserId");
                                EventBus.getDefault().post(notice12);
                                System.out.println("1111111111111111111111111");
                            }

                        } else {
                            System.out.println("数组的个数==="+Array2.length);
                            notice12.setAdvancedname("servicerUserId");
                            EventBus.getDefault().post(notice12);
                            System.out.println("1111111111111111111111111");
                            if (!servicerRealUserIdandegroup.startsWith(Workservice.serid)) {
                                notice12.setAdvancedname("servicerGroupId");
                                EventBus.getDefault().post(notice12);
                                System.out.println("22222222222222222222222222");
                            }

                        }
                    }else if (Array2.length > 1) {

                        if (!Array1[Array1.length-1].equals(Array2[Array2.length-1])) {
                            ///服务用户ID
                            notice12.setAdvancedname("servicerUserId");
                            EventBus.getDefault().post(notice12);
                            System.out.println("1111111111111111111111111");
                        }
                        if(!Array1[0].equals(Array2[0])){
                            notice12.setAdvancedname("servicerGroupId");
                            EventBus.getDefault().post(notice12);
                            System.out.println("222222222222222222222222222222222");
                        }
                    }else{
                        // Old key was user only: the user is flagged unless the new key contains
                        // it, and the group is always flagged.
                        if(servicerRealUserIdandegroup.startsWith("/")){
                            if(!Workservice.serid.contains(servicerRealUserIdandegroup)){
                                ///服务用户ID
                                notice12.setAdvancedname("servicerUserId");
                                EventBus.getDefault().post(notice12);
                                System.out.println("1111111111111111111111111");
                            }
                            notice12.setAdvancedname("servicerGroupId");
                            EventBus.getDefault().post(notice12);
                            System.out.println("222222222222222222222222222222222");
                        }else if(servicerRealUserIdandegroup.endsWith("/")){
                            if(!Workservice.serid.startsWith(servicerRealUserIdandegroup)){
                                notice12.setAdvancedname("servicerGroupId");
                                EventBus.getDefault().post(notice12);
                                System.out.println("222222222222222222222222222222222");
                            }
                            ///服务用户ID
                            notice12.setAdvancedname("servicerUserId");
                            EventBus.getDefault().post(notice12);
                            System.out.println("1111111111111111111111111");
                        }else{
                            ///服务用户ID
                            notice12.setAdvancedname("servicerUserId");
                            EventBus.getDefault().post(notice12);
                            notice12.setAdvancedname("servicerGroupId");
                            EventBus.getDefault().post(notice12);
                        }
                    }




                }

                // The new name is shown, and the order is marked modified, whether or not any
                // change notice was posted.
                serevcename.setText(Workservice.sername);
                button.setVisibility(View.GONE);
                WorkOrderInfo_company.modify = true;

            }else {
                if(serevcename.getText().equals("")){
                    button.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
