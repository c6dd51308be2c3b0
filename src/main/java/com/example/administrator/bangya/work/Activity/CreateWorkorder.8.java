package com.example.administrator.bangya.work.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.adapter.Company_asstes_adapter;
import com.example.administrator.bangya.custom_field_layout.AdvancedCheckbox;
import com.example.administrator.bangya.custom_field_layout.Autograph_layout;
import com.example.administrator.bangya.custom_field_layout.Cascade;
import com.example.administrator.bangya.custom_field_layout.CascadeNew;
import com.example.administrator.bangya.custom_field_layout.CommForm;
import com.example.administrator.bangya.custom_field_layout.EnclosureLayout;
import com.example.administrator.bangya.custom_field_layout.LocationMap;
import com.example.administrator.bangya.custom_field_layout.NormalFormNew;
import com.example.administrator.bangya.custom_field_layout.Work_xiala;
import com.example.administrator.bangya.im.utils.FileUtil;
import com.example.administrator.bangya.im.utils.ImageUtil;
import com.example.administrator.bangya.tintdialog_box_class.FujiandeleteCall;
import com.example.administrator.bangya.tintdialog_box_class.TintDialog;
import com.example.administrator.bangya.utils.ImageUtilpint;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.widget.CsacadeReturn;
import com.example.administrator.bangya.widget.SerializableList;
import com.example.administrator.bangya.work.RequserValue;
import com.example.administrator.bangya.work.TintDialog.WorkImagLog;
import com.example.administrator.bangya.workorder.Workservice;
import com.example.modlue.visittask_modlue.visittask.workorder.Bean;
import com.example.modlue.visittask_modlue.visittask.workorder.Company_soalist;
import com.example.modlue.visittask_modlue.visittask.workorder.Noticenworkorder;
import com.king.photo.util.Bimp;
import com.king.photo.util.ImageItem;
import com.xzh.imagepicker.bean.MediaFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for creating a work order. Each activity result writes the picked value into mm, or into
 * the company or contact maps, and updates the widget registered under the same field name.
 */
public class CreateWorkorder extends BaseActivity implements View.OnClickListener, FujiandeleteCall {

    /**
     * Directory for images re-encoded after selection in the image picker.
     */
    public String SDPATH = Environment.getExternalStorageDirectory() + "/Photo_LJ";


    private TintDialog tintDialog;
    private Activity activity;
    private RequserValue requserValue;

    private TextView chaosong;
    private Company_asstes_adapter company_asstes_adapter;
    private String companyid;
    private String companyname;
    private String contactsname;
    private String contatcsid;
    private TextView contatcsname;
    private TextView corporatename;
    private String customerId;
    private TextView customtempname;
    private String id;
    private ImageView kefu;
    private TextView kefuname;
    private ProgressBar progressBar;
    private PutObjectRequest put;
    private WorkImagLog workImagLog;
    private TextView worktemname;
    public List<Map<String, String>> list = new ArrayList<>();
    /**
     * Field-name-to-widget maps. Result handlers call get directly, so a field must be registered
     * before its picker can return.
     */
    private Map<String, Work_xiala> xialaliebiao = new HashMap<>();
    private Map<String, Work_xiala> companyxialaliebiao = new HashMap<>();
    private Map<String, Work_xiala> contacxialaliebiao = new HashMap<>();
    private Map<String, LocationMap> locationMapMap = new HashMap<>();
    private Map<String, NormalFormNew> normalFormNewHashMap = new HashMap<>();
    private Map<String, CommForm> commFormmap = new HashMap<>();
    /**
     * Ticket field values keyed by field name. Insertion order is kept, and handlers read the
     * previous value here before overwriting it.
     */
    private Map<String, Object> mm = new LinkedHashMap<>();
    /**
     * Starts at 1 and appears as the current index in the upload progress text.
     */
    private int m_count = 1;
    List<String> pathList = new ArrayList<>();
    private Map<String, Autograph_layout> qianminglibao = new HashMap<>();
    private Map<String, CascadeNew> cascadeMap = new HashMap<>();
    private Map<String, Cascade> contaccascadeMap = new HashMap<>();
    private Map<String, Cascade> companycascadeMap = new HashMap<>();
    private Map<String, AdvancedCheckbox> advancedCheckboxMap = new HashMap<>();
    private Map<String, AdvancedCheckbox> companyCheckboxMap = new HashMap<>();
    private Map<String, AdvancedCheckbox> contacCheckboxMap = new HashMap<>();
    private Map<String, EnclosureLayout> enclosureLayoutHashMap = new HashMap<>();
    private List<Company_soalist> soalist = new ArrayList<>();

    private ImageView copygive;

    /**
     * Every company selection writes the same key into both companymap and companymaps; the
     * contact maps below follow the same rule.
     */
    public Map<String, Object> companymap = new LinkedHashMap<String, Object>();
    public Map<String, Object> companymaps = new LinkedHashMap<String, Object>();
    public Map<String, Object> contactermap = new LinkedHashMap<String, Object>();
    public Map<String, Object> contactermaps = new LinkedHashMap<String, Object>();
    /**
     * When true, any change to a ticket field value triggers requserValue.get with that field
     * name.
     */
    private boolean ischangeMacro = false;

    //抄送人的集合
    public List<Bean> beens = new ArrayList<>();




    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent RequestCode) {
        super.onActivityResult(requestCode, resultCode, RequestCode);

        if (requestCode == 25) {


            if (Workservice.isser) {
                kefu.setVisibility(View.GONE);

                String oldservicerUserId = valueOf(mm.get("servicerUserId"));

                // A null is turned into "" so the equals, startsWith and split calls below always
                // have a string to work on.
                if (oldservicerUserId == null) {
                    oldservicerUserId = "";
                }
                mm.put("servicerUserId", Workservice.serid);
                // Notices go out only when the stored id actually changed. The new id is saved to
                // mm first, and the old one survives only in this local.
                if (!Workservice.serid.equals(oldservicerUserId)) {
                    // One notice instance is posted several times with only its name swapped in
                    // between, so each post must carry the name set just before it.
                    Noticenworkorder noticenworkorder = new Noticenworkorder();
                    noticenworkorder.setType(13);
                    // The id has the form "group/user", with "/34" for a user only and "12/" for a
                    // group only. String.split drops trailing empty parts, so "12/".split gives
                    // ["12"], "/34" gives ["", "34"], and "/" gives an empty array.
                    String[] id = Workservice.serid.split("\\/") ;
                    String[] id1 = oldservicerUserId.split("\\/") ;// 原先的id拆分
                    System.out.println(Workservice.serid +"kefuid");
                    // The new id is user only. If the old one was empty or one-sided, the user
                    // notice goes out, plus a group notice when the old id held a group ("12/").
                    // If the old id had both parts, the group notice always goes out, and the user
                    // notice only when the old string does not contain the new one (old "12/34" to
                    // new "/34" keeps the user).
                    if(Workservice.serid.startsWith("/") ){  //如果以/开头 看原先的id有没有值 原先以/，结尾 原先有值且不是以/开头结尾 进行判断 直到全部赋值
                        if(oldservicerUserId.equals("") || oldservicerUserId.startsWith("/")|| oldservicerUserId.endsWith("/")){

                            noticenworkorder.setAdvancedname("servicerUserId");
                            EventBus.getDefault().post(noticenworkorder);

                            System.out.println("1111111111111111111111111");
                            if(oldservicerUserId.endsWith("/")){
                                noticenworkorder.setAdvancedname("servicerGroupId");
                                EventBus.getDefault().post(noticenworkorder);

                                System.out.println("22222222222222222222222222");
                            }

                        }else {
                            noticenworkorder.setAdvancedname("servicerGroupId");
                            EventBus.getDefault().post(noticenworkorder);

                            System.out.println("22222222222222222222222222");
                            if(!oldservicerUserId.contains(Workservice.serid)){
                                noticenworkorder.setAdvancedname("servicerUserId");
                                EventBus.getDefault().post(noticenworkorder);

                                System.out.println("1111111111111111111111111");
                            }

                        }
                    }else {

                        // Mirror of the user-only case for a group-only id such as "12/".
                        if(Workservice.serid.endsWith("/")){
                            if(oldservicerUserId.equals("") || oldservicerUserId.startsWith("/")|| oldservicerUserId.endsWith("/")){

                                noticenworkorder.setAdvancedname("servicerGroupId");
                                EventBus.getDefault().post(noticenworkorder);

                                System.out.println("22222222222222222222222222");
                                if(oldservicerUserId.startsWith("/")){
                                    noticenworkorder.setAdvancedname("servicerUserId");
                                    EventBus.getDefault().post(noticenworkorder);

                                    System.out.println("1111111111111111111111111");
                                }


                            }else {
                                System.out.println("数组的个数==="+ id1.length);

                                noticenworkorder.setAdvancedname("servicerUserId");
                                EventBus.getDefault().post(noticenworkorder);

                                System.out.println("1111111111111111111111111");
                                if(!oldservicerUserId.contains(Workservice.serid)){
                                    noticenworkorder.setAdvancedname("servicerGroupId");
                                    EventBus.getDefault().post(noticenworkorder);

                                    System.out.println("22222222222222222222222222");
                                }


                            }
                        }else {
                            // Here the new id has both parts and the old one has a user part
                            // (split length 2 or more). User and group are compared separately.
                            // Old "12/34" to new "12/56" posts only servicerUserId; old "/34" to
                            // new "12/34" posts only servicerGroupId.
                            if (id1.length > 1) {
                                if (!id[id.length - 1].equals(id1[id1.length - 1])) {
                                    noticenworkorder.setAdvancedname("servicerUserId");
                                    EventBus.getDefault().post(noticenworkorder);
                                    System.out.println("1111111111111111111111111");
                                }
                                if (!id[0].equals(id1[0])) {
                                    noticenworkorder.setAdvancedname("servicerGroupId");
                                    EventBus.getDefault().post(noticenworkorder);
                                    System.out.println("222222222222222222222222222222222");
                                }
                            } else {
                                // Only reached when the old id split into at most one part, for
                                // example "/" itself or a bare value with no slash.
                                if(oldservicerUserId.startsWith("/")){
                                    if (!Workservice.serid.contains(oldservicerUserId)) {
                                        noticenworkorder.setAdvancedname("servicerUserId");
                                        EventBus.getDefault().post(noticenworkorder);
                                        System.out.println("1111111111111111111111111");
                                    }
                                    noticenworkorder.setAdvancedname("servicerGroupId");
                                    EventBus.getDefault().post(noticenworkorder);
                                    System.out.println("222222222222222222222222222222222");


                                }else if(oldservicerUserId.endsWith("/")){
                                    if (!Workservice.serid.contains(oldservicerUserId)) {
                                        noticenworkorder.setAdvancedname("servicerGroupId");
                                        EventBus.getDefault().post(noticenworkorder);
                                        System.out.println("222222222222222222222222222222222");
                                    }
                                    noticenworkorder.setAdvancedname("servicerUserId");
                                    EventBus.getDefault().post(noticenworkorder);
                                    System.out.println("1111111111111111111111111");

                                }else {
                                    // An old value with no slash at all gives no part to compare,
                                    // so both notices are posted.
                                    noticenworkorder.setAdvancedname("servicerUserId");
                                    EventBus.getDefault().post(noticenworkorder);
                                    noticenworkorder.setAdvancedname("servicerGroupId");
                                    EventBus.getDefault().post(noticenworkorder);
                                }

                            }
                        }


                    }
                }
                kefuname.setText(Workservice.sername);
            }

        } else if (requestCode == 2) {
            //判断文件类型 图片先压缩加水印再上传 其它文件直接上传
            if (RequestCode != null) {
                Uri uri = RequestCode.getData();
                String a = FileUtil.getImagePathFromUriAfter19(CreateWorkorder.this, uri);
                String[] filename23 = a.split("\\/");
                String filename = filename23[filename23.length - 1];//filename 最后面的文件名


                // The extension is whatever follows the last "." in the full path. "/a/b.JPG"
                // gives "JPG", matched case-insensitively. A path with no dot yields the whole
                // path and goes to the plain-file branch.
                String[] filename223 = a.split("\\."); //判断 文件类型
                String filename2 = filename223[filename223.length - 1];

                if (filename2.equalsIgnoreCase("png") || filename2.equalsIgnoreCase("jpeg") || filename2.equalsIgnoreCase("jpg") || filename2.equalsIgnoreCase("bmp") || filename2.equalsIgnoreCase("gif")) { //如果判读出是图片 上传图片
                    String[] fileNames = a.split("\\/");
                    String fileName = fileNames[fileNames.length - 1];
                    // Picked images are reduced, stamped with the source caption and saved to a
                    // new file before upload. Other files are uploaded from their original path.
                    Bitmap needCompressBmp = ImageUtil.ratio(a, 1200, 1200);
                    needCompressBmp = ImageUtilpint.drawTextToRightBottom(MyApplication.getContext(), needCompressBmp,
                            MyApplication.getContext().getString(R.string.tupianlaiyuan), 15, Color.WHITE, 5, 5);
                    String compressFilePath = ImageUtil.saveBitmap2file(needCompressBmp, fileName); //先进行压缩
                    File file1 = new File(compressFilePath);   //压缩完成后的图片
                    String lengths3 = FileUtil.FormetFileSize(file1.length());

                    String cont2 = MyApplication.getContext().getString(R.string.tupianshangchuanzhong);
                    tintDialog(cont2, file1, filename, false);
                    ImageItem takePhoto = new ImageItem();
                    takePhoto.setBitmap(needCompressBmp);
                    takePhoto.setImagePath(compressFilePath);
                    // The stamped bitmap is kept in the shared Bimp.tempSelectBitmap list, so it
                    // is not recycled here.
                    Bimp.tempSelectBitmap.add(takePhoto);
                } else {
                    File file = new File(a);
                    String lengths = FileUtil.FormetFileSize(file.length());
                    //当要上传到服务器上时

                    String cont = MyApplication.getContext().getString(R.string.wenjianshangchuanzhong);

                    tintDialog(cont, file, filename, false);
                }
            }
        } else if (requestCode == 6) {
            // The progress text shows the current count over the total, e.g. "1/3" when m_count is
            // at its initial 1 and three images are queued.
            String cont = MyApplication.getContext().getString(R.string.shangchuantupian) +
                    m_count + "/" + Bimp.tempSelectBitmaps.size();
            tintDialog(cont, null, null, true);
        }else if (requestCode == 40 && resultCode == RESULT_OK) {
            String companyid_st = RequestCode.getStringExtra("companyid");

            // The first pick (null id) or a different company resets everything tied to the old
            // company: contact map, contact id and label, and the asset list.
            if (this.companyid==null || !this.companyid.equals(companyid_st)){
                this.companyid = companyid_st;
                companyname = RequestCode.getStringExtra("companyname");

                corporatename.setText(companyname);
                getComppromoren(this.companyid,"company");

                contactermap.clear();
                contatcsname.setText("");
                this.contatcsid = "";
                soalist.clear();
                company_asstes_adapter.ref(soalist, companyid_st, this.contatcsid, companyname, contactsname);
                h.sendEmptyMessage(12);
            }

        }  else if (requestCode == 30 && resultCode == RESULT_OK) {
            String cotcactid = RequestCode.getStringExtra("contatcsid");
            // A null id counts as a change, so the first pick always loads the contact defaults
            // and assets and posts the custUserId notice.
            if (this.contatcsid==null || !this.contatcsid.equals(cotcactid)){
                this.contatcsid = cotcactid;
                contactsname = RequestCode.getStringExtra("contatcsname");

                contatcsname.setText(contactsname);
                getComppromoren(this.contatcsid,"ccUserId");
                getComStatementofassets(); //获取公司资产，
                //联系人改变时通知
                Noticenworkorder noticenworkorder = new Noticenworkorder();
                noticenworkorder.setType(13);
                noticenworkorder.setAdvancedname("custUserId");
                EventBus.getDefault().post(noticenworkorder);



            }

        } else if (requestCode == 8 && resultCode == RESULT_OK) {
            Uri uri = RequestCode.getData();
            String filePath = Utils.getFilePathForN(MyApplication.getContext(), uri);

            if (filePath==null){
                Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.wuxiaowenjian));

            }else {
                if (Utils.imgvido(filePath)){
                    if (Utils.imgLocation(filePath)){
                        workImagLog.pushVideo(filePath);
                    }else {
                        workImagLog.pushImage(filePath,false);
                    }

                }else if(Utils.isfile(filePath)){
                    workImagLog.pushfile(filePath);

                }else {
                    Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.buzhichiwenjian));
                }
            }
        } else if(requestCode == 20 && resultCode == RESULT_OK){  //抄送人

            List<String> beenswf = new ArrayList<>();
            List<String> beenswfgrid = new ArrayList<>();
            List<String> beenswzz = new ArrayList<>();
            List<String> beenswzzgrid = new ArrayList<>();

            List<Bean> beens2 = (List<Bean>)RequestCode.getExtras().get("beens");
            // The old list is split into group ids (cont "1") and user ids before beens is
            // replaced at the assignment below. Moving that assignment up would make both
            // comparisons see the same list.
            for(int i = 0; i<beens.size(); i++){  //先把原先的放入到集合里面判断  beens是原来的，beens2 是新修改的
                if(beens.get(i).cont.equals("1")){
                    beenswfgrid.add(beens.get(i).id);
                }else {
                    beenswf.add(beens.get(i).id);
                }

            }
            for (int i = 0; i<beens2.size(); i++){  //然后再把现在的放入到集合里面判断
                if(beens2.get(i).cont.equals("1")){
                    beenswzzgrid.add(beens2.get(i).id);
                }else {
                    beenswzz.add(beens2.get(i).id);
                }

            }

            boolean isgrid = Utils.isListEqual(beenswfgrid,beenswzzgrid);
            boolean isme = Utils.isListEqual(beenswf,beenswzz);

            // From here on beens holds the new selection; the old ids survive only in beenswf and
            // beenswfgrid.
            beens = beens2;

            // Group and user changes are reported separately, so editing only users never posts
            // ccGroupIdList.
            if(!isgrid){
                Noticenworkorder noticenworkorder = new Noticenworkorder();
                noticenworkorder.setType(13);
                noticenworkorder.setAdvancedname("ccGroupIdList");
                EventBus.getDefault().post(noticenworkorder);
                System.out.println("抄送组1111111");
            }
            if(!isme){
                Noticenworkorder noticenworkorder = new Noticenworkorder();
                noticenworkorder.setType(13);
                noticenworkorder.setAdvancedname("ccUserIdList");
                EventBus.getDefault().post(noticenworkorder);
                System.out.println("抄送人1111111");
            }

            // An empty selection brings back the add icon and clears the label.
            if(beens.size()==0){
                copygive.setVisibility(View.VISIBLE);
                chaosong.setText("");
            }else{
                copygive.setVisibility(View.GONE);

                // Names are joined with " 、" and none follows the last, e.g. A, B, C gives "A 、B
                // 、C".
                StringBuffer Sname = new StringBuffer();
                for(int i= 0 ;i < beens.size(); i++){
                    if(i<beens.size()-1 ){
                        Sname.append(beens.get(i).name);
                        Sname.append(" ");
                        Sname.append("\u3001");
                    }else{
                        Sname.append(beens.get(i).name);
                    }


                }
                chaosong.setText(Sname.toString());

            }


        }else if(requestCode == 0 &&  resultCode == RESULT_OK && RequestCode != null){ //选择图片界面
            // pathList is cleared on the main thread and then filled from the worker thread. It is
            // complete only when message 9 is sent after the loop.
            pathList.clear();
            List<MediaFile> thumbnails = (List<MediaFile>) RequestCode.getSerializableExtra("ImageBeans");

            final boolean isOrig = RequestCode.getBooleanExtra("original", false);
            new Thread(new Runnable() {
                @Override
                public void run() {

                    for (int i = 0; i < thumbnails.size(); i++) {


                        // Paths accepted by Utils.imgLocation are passed through untouched;
                        // everything else is re-encoded.
                        if (Utils.imgLocation(thumbnails.get(i).getPath())){
                            pathList.add(thumbnails.get(i).getPath());
                        }else {

                            String name = System.currentTimeMillis() + ".jpg";
                            // With "original" set, the full-size image is decoded. Otherwise it
                            // goes through ratio with 1200 bounds.
                            Bitmap needCompressBmp = isOrig ? BitmapFactory.decodeFile(thumbnails.get(i).getPath()) :
                                    com.yuyh.library.imgsel.ui.ImageUtil.ratio(thumbnails.get(i).getPath(), 1200, 1200);
                            // An image that cannot be decoded is skipped and adds nothing to
                            // pathList.
                            if (needCompressBmp != null) {

                                needCompressBmp = com.yuyh.library.imgsel.ui.ImageUtilpint.drawTextToRightBottom(activity, needCompressBmp,
                                        MyApplication.getContext().getString(R.string.tupianlaiyuan), 15, Color.WHITE, 5, 5);

                                File file = new File(SDPATH);

                                if (!file.exists()) {
                                    // mkdir creates only the last directory level of SDPATH.
                                    file.mkdir();

                                }
                                try {
                                    FileOutputStream fos = new FileOutputStream(new File(SDPATH, name));
                                    needCompressBmp.compress(Bitmap.CompressFormat.JPEG, 95, fos);
                                    fos.flush();
                                    fos.close();
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                pathList.add(SDPATH + "/" + name);
                                // The bitmap is recycled once written and must not be used after
                                // this point.
                                needCompressBmp.recycle();
                            }
                        }
                    }
                    h.sendEmptyMessage(9);
                }
            }).start();


            // The dialog is shown right after the worker starts and runs while compression is in
            // progress.
            String cont1 = MyApplication.getContext().getString(R.string.yasuotupian);
            tintDialog(cont1, null, null, false);
        }else if(requestCode == 402 &&  resultCode == RESULT_OK && RequestCode != null){
            // Same flow as requestCode 0, but the dialog belongs to workImagLog, is shown before
            // the worker starts, and completion is signalled with message 100.
            pathList.clear();
            List<MediaFile> thumbnails = (List<MediaFile>) RequestCode.getSerializableExtra("ImageBeans");

            final boolean isOrig = RequestCode.getBooleanExtra("original", false);
            String cont = MyApplication.getContext().getString(R.string.yasuotupian);
            workImagLog.tintDialog(cont,null,null,false,null);
            new Thread(new Runnable() {
                @Override
                public void run() {

                    for (int i = 0; i < thumbnails.size(); i++) {


                        if (Utils.imgLocation(thumbnails.get(i).getPath())){
                            pathList.add(thumbnails.get(i).getPath());
                        }else {

                            String name = System.currentTimeMillis() + ".jpg";
                            Bitmap needCompressBmp = isOrig ? BitmapFactory.decodeFile(thumbnails.get(i).getPath()) :
                                    com.yuyh.library.imgsel.ui.ImageUtil.ratio(thumbnails.get(i).getPath(), 1200, 1200);
                            if (needCompressBmp != null) {

                                needCompressBmp = com.yuyh.library.imgsel.ui.ImageUtilpint.drawTextToRightBottom(activity, needCompressBmp,
                                        MyApplication.getContext().getString(R.string.tupianlaiyuan), 15, Color.WHITE, 5, 5);

                                File file = new File(SDPATH);

                                if (!file.exists()) {
                                    file.mkdir();

                                }
                                try {
                                    FileOutputStream fos = new FileOutputStream(new File(SDPATH, name));
                                    needCompressBmp.compress(Bitmap.CompressFormat.JPEG, 95, fos);
                                    fos.flush();
                                    fos.close();
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                pathList.add(SDPATH + "/" + name);
                                needCompressBmp.recycle();
                            }
                        }
                    }
                    h.sendEmptyMessage(100);
                }
            }).start();



        }else if (resultCode == 11 && requestCode == 403){

            String imagePath = RequestCode.getStringExtra("imagePath");
            Bitmap needCompressBmp=BitmapFactory.decodeFile(imagePath);

            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));

            // The photo is stamped twice, first with the current time and then with
            // MyApplication.ADDRESS. The two calls differ only in their last offset argument, 15
            // and then 5.
            needCompressBmp = ImageUtilpint.drawTextToRightBottom(MyApplication.getContext(), needCompressBmp,
                    time, 15, Color.WHITE, 5, 15);

            needCompressBmp = ImageUtilpint.drawTextToRightBottom(MyApplication.getContext(), needCompressBmp,
                    MyApplication.ADDRESS, 15, Color.WHITE, 5, 5);

            String[] filename23 = imagePath.split("/");

            String filename = filename23[filename23.length - 1];//filename 最后面的文件名

            // Camera photos are saved at quality 90; picker images above use JPEG quality 95.
            String compressFilePath= ImageUtil.saveBitmap2file(needCompressBmp,filename,90);

            File file = new File(compressFilePath);
            String lengths = FileUtil.FormetFileSize(file.length());


            System.out.println("fileSize:" + lengths);
            ImageItem takePhoto = new ImageItem();

            takePhoto.setBitmap(needCompressBmp);
            String  cont1 = MyApplication.getContext().getString(R.string.tupianshangchuanzhong);
            // This branch hands the file to workImagLog and leaves the bitmap unrecycled. The
            // generic resultCode 11 branch uses this activity's dialog and recycles the bitmap.
            workImagLog.tintDialog(cont1,file,filename,false,null);
        }else if (resultCode == 12 && requestCode == 403){

            String videoPath = RequestCode.getStringExtra("videoPath");
            String filename23[] = videoPath.split("/");
            String filename = filename23[filename23.length - 1];//filename 最后面的文件名
            File file = new File(videoPath);


            String  cont1 = MyApplication.getContext().getString(R.string.shipinshangchuanzhong);
            workImagLog.tintDialog(cont1,file,filename,false,null);

        }else if (resultCode == 11 ) {

            String imagePath = RequestCode.getStringExtra("imagePath");
            Bitmap needCompressBmp=BitmapFactory.decodeFile(imagePath);

            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));

            needCompressBmp = ImageUtilpint.drawTextToRightBottom(MyApplication.getContext(), needCompressBmp,
                    time, 15, Color.WHITE, 5, 15);

            needCompressBmp = ImageUtilpint.drawTextToRightBottom(MyApplication.getContext(), needCompressBmp,
                    MyApplication.ADDRESS, 15, Color.WHITE, 5, 5);

            String[] filename23 = imagePath.split("/");

            String filename = filename23[filename23.length - 1];//filename 最后面的文件名

            String compressFilePath= ImageUtil.saveBitmap2file(needCompressBmp,filename,90);

            // The saved file is registered with the media scanner so it shows up in the gallery.
            MediaScannerConnection.scanFile(this,
                    new String[]{compressFilePath}, null,
                    null);
            // The bitmap is recycled after saving, so only the file is used from here on.
            needCompressBmp.recycle();
            File file = new File(compressFilePath);
            String lengths = FileUtil.FormetFileSize(file.length());


            System.out.println("fileSize:" + lengths);

            String  cont1 = MyApplication.getContext().getString(R.string.tupianshangchuanzhong);
            tintDialog(cont1,file,filename,false);
        }else if (resultCode == 12){
            String videoPath = RequestCode.getStringExtra("videoPath");
            String filename23[] = videoPath.split("/");
            String filename = filename23[filename23.length - 1];//filename 最后面的文件名
            File file = new File(videoPath);


            String  cont1 = MyApplication.getContext().getString(R.string.shipinshangchuanzhong);
            tintDialog(cont1,file,filename,false);

        }else if(requestCode == 60 && resultCode == RESULT_OK){   //定位

            // The "tetuen" flag decides the outcome: true stores the returned LatLng string, false
            // clears both the widget and mm to "".
            if(RequestCode.getBooleanExtra("tetuen",false)){
                String locationname = RequestCode.getStringExtra("locationname");
                // locationname must already be registered in locationMapMap, or the get returns
                // null here.
                locationMapMap.get(locationname).setText(RequestCode.getStringExtra("LatLng"));
                mm.put(locationname,RequestCode.getStringExtra("LatLng"));
            }else {
                String locationname = RequestCode.getStringExtra("locationname");
                locationMapMap.get(locationname).setText("");
                mm.put(locationname,"");
            }

        }if(requestCode == 70 && resultCode == RESULT_OK){   //多选


            ArrayList<String> arrayList = RequestCode.getStringArrayListExtra("value");
            String values = RequestCode.getStringExtra("string");
            String advancedname = RequestCode.getStringExtra("advancedname");
            String laiyuan = RequestCode.getStringExtra("laiyuan");

            // laiyuan routes the value: "company" to both company maps, "contac" to both contact
            // maps, anything else to mm and the ticket's own widgets.
            if(laiyuan.equals("company")){

                companymap.put(advancedname,arrayList);
                companymaps.put(advancedname,arrayList);
                companyCheckboxMap.get(advancedname).setTextname(values,arrayList);
            }else if(laiyuan.equals("contac")){
                contactermap.put(advancedname,arrayList);
                contactermaps.put(advancedname,arrayList);
                contacCheckboxMap.get(advancedname).setTextname(values,arrayList);
            }else {
                boolean isokss=false;
                String ontege = valueOf(mm.get(advancedname));

                // With no previous value, isokss stays false, so the first pick always counts as a
                // change.
                if(!ontege.equals("")){   //计算是否有改变

                    isokss = Utils.isListEqual(arrayList, (List<String>)mm.get(advancedname));
                }

                // The macro request is only sent when ischangeMacro is on and the value changed.
                // It is sent before mm is overwritten below.
                if(ischangeMacro){  //先判断宏

                    if(isokss==false){
                        requserValue.get(advancedname,getpost());
                    }
                }
                mm.put(advancedname,arrayList);
                advancedCheckboxMap.get(advancedname).setTextname(values,arrayList);

            }

        }else if(requestCode == 80 && resultCode == RESULT_OK){
            String id = RequestCode.getStringExtra("id");
            String name = RequestCode.getStringExtra("name");
            String advan = RequestCode.getStringExtra("Unique"); //key
            String laiyuan = RequestCode.getStringExtra("laiyuan");

            // A stored "0" is treated as no selection, so picking any real id after it counts as a
            // change.
            String onegid = valueOf(mm.get(advan)) == null? "": valueOf(mm.get(advan));

            if(onegid.equals("0")){
                onegid ="";
            }

            if(laiyuan.equals("company")){
                companymap.put(advan,id);
                companymaps.put(advan,id);
                companyxialaliebiao.get(advan).setText(name);


            }else if(laiyuan.equals("contac")){
                contactermap.put(advan,id);
                contactermaps.put(advan,id);
                contacxialaliebiao.get(advan).setText(name);

            }else{
                mm.put(advan,id);
                xialaliebiao.get(advan).setText(name);
                if(ischangeMacro){

                    if(!onegid.equals(id)){
                        requserValue.get(advan,getpost());
                    }
                }
            }



        }else if(requestCode == 140 && resultCode == RESULT_OK){

            // mm receives the uploaded image url, while the widget shows the local saved file.
            String path = RequestCode.getStringExtra("savedFile");

            String imagurl = RequestCode.getStringExtra("imageurl");
            String advan = RequestCode.getStringExtra("qianmingname");
            mm.put(advan,imagurl);
            qianminglibao.get(advan).setUrl(path);

        }else if(requestCode == 150 && resultCode == RESULT_OK) {  //级联
            SerializableList result = (SerializableList) RequestCode.getSerializableExtra("info");
            String advance = RequestCode.getStringExtra("name");
            String resultss = RequestCode.getStringExtra("string");
            String laiyuan = RequestCode.getStringExtra("laiyuan");
            if(laiyuan.equals("contac")){
                Cascade cascadeq1 = contaccascadeMap.get(advance);
                cascadeq1.setTextView(resultss);
                cascadeq1.setString(JsonUtil.objectToString(result.getMap()));
                contactermap.put(advance,result.getMap());
                contactermaps.put(advance,result.getMap());
            }else if(laiyuan.equals("company")){
                Cascade cascadeq1 = companycascadeMap.get(advance);
                cascadeq1.setTextView(resultss);
                cascadeq1.setString(JsonUtil.objectToString(result.getMap()));
                companymap.put(advance,result.getMap());
                companymaps.put(advance,result.getMap());
            }else {
                CascadeNew cascadeq = cascadeMap.get(advance);
                cascadeq.setTextView(resultss);
                cascadeq.setString(JsonUtil.objectToString(result.getMap()));
                if(ischangeMacro){
                    boolean isokss=true;
                    List<String> daxo = new ArrayList<>();

                    String asa;
                    // The stored cascade value may be a JSON string or an object, so it is turned
                    // into a string, stripped of backslashes, and read as an array of objects with
                    // a "gid" key. For example '[{"gid":"7"},{"gid":"9"}]' gives ["7","9"].
                    if(mm.get(advance) instanceof String){
                        asa = valueOf(mm.get(advance));
                    }else {
                        asa = JsonUtil.objectToString(mm.get(advance));
                    }

                  String  jjjj = asa.replace("\\","");
                    System.out.println("保存的级联数据===="+jjjj);

                    if(jjjj != null && !jjjj.equals("")){   //计算是否有改变

                        try {
                            JSONArray free = new JSONArray(jjjj);
                            System.out.println("成功了");
                            for (int h = 0;h<free.length();h++){
                                JSONObject ss = new JSONObject(free.get(h).toString());
                                daxo.add(ss.get("gid").toString());

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    List<String> daxo2 = new ArrayList<>();
                    // The new selection's gids are compared with the stored ones, and the macro
                    // request fires only if the lists differ.
                    List<CsacadeReturn> camps = (List<CsacadeReturn>)result.getMap();
                    for(int y = 0;y<camps.size();y++){
                        daxo2.add(camps.get(y).gid);
                    }

                    isokss = Utils.isListEqual(daxo2, daxo);
                    if(!isokss){
                        requserValue.get(advance,getpost());
                    }
                }
                mm.put(advance,result.getMap());
            }



        }else if(requestCode == 160 && resultCode ==RESULT_OK){
            // The previous template id is kept so the macro request below fires only when the
            // template really changed. The reloads above it run on every pick.
            String idq1 = id;
            id = RequestCode.getStringExtra("id");
            String typename = RequestCode.getStringExtra("name");
            worktemname.setText(typename);
            progressBar.setVisibility(View.VISIBLE);
            getCustomTemp();
            getworkfile();
            getworkhong(id);

            if(!idq1.equals(id)){

                requserValue.get("ticketTemplateId",getpost());

            }


        } else if(requestCode == 170 && resultCode ==RESULT_OK){
            customerId = RequestCode.getStringExtra("id");
            String typename = RequestCode.getStringExtra("name");
            customtempname.setText(typename);
            getCustomTemp();

        }else if(requestCode == 180 && resultCode == RESULT_OK){  //普通表格返回

            Intent intent1 = RequestCode;
            List ZZZZ = (List) intent1.getSerializableExtra("list");
            String name = RequestCode.getStringExtra("name");

            normalFormNewHashMap.get(name).setlist(ZZZZ);

            mm.put(name,ZZZZ);

        } else if(requestCode == 190 && resultCode == RESULT_OK){  //公用表格返回

            Intent intent1 = RequestCode;
            List ZZZZ = (List) intent1.getSerializableExtra("list");
            String name = RequestCode.getStringExtra("name");

            commFormmap.get(name).setlist(ZZZZ);

            mm.put(name,ZZZZ);

        }else if(requestCode == 200){  //表单类返回
            // Form results are stored whatever the resultCode is, so the intent must carry "info"
            // and "name".
            List ZZZZ = (List) RequestCode.getSerializableExtra("info");
            String names = RequestCode.getStringExtra("name");
            mm.put(names,ZZZZ);
            enclosureLayoutHashMap.get(names).setformlayout(JsonUtil.objectToString(ZZZZ));
            enclosureLayoutHashMap.get(names).refRecycle(ZZZZ);



        }else  if(requestCode == 210 && resultCode == RESULT_OK){ //普通表格返回修改1条
            Intent intent1 = RequestCode;
            Map<String,Object> Mmmmm = (Map<String, Object>) intent1.getSerializableExtra("map");
            // A missing position defaults to 0, which edits the first row.
            int position = RequestCode.getIntExtra("position",0);
            String nname = RequestCode.getStringExtra("columnName");

            // modify returns the full table, so the whole list replaces the stored value rather
            // than a single row.
            List<Map<String, Object>> qxx = normalFormNewHashMap.get(nname).modify(Mmmmm,position); //返回值是表格的数据 直接给赋值
            mm.put(nname,qxx);
        }else  if(requestCode == 220 && resultCode == RESULT_OK) {  //普通表格返回添加表格1条

            Intent intent1 = RequestCode;
            Map<String, Object> Mmmmm = (Map<String, Object>) intent1.getSerializableExtra("map");
            String nname = RequestCode.getStringExtra("columnName");

            // add also returns the full table, so mm always holds every row.
            List<Map<String, Object>> qxx = normalFormNewHashMap.get(nname).add(Mmmmm); //返回值是表格的数据 直接给赋值
            mm.put(nname, qxx);
        }

    }
}
