/*
 * Shows the server's notices in a pull-to-refresh list and keeps that list in step with
 * NoticeActivityEvent posts from the EventBus. A refresh fetches unread notices first. It moves on
 * to read notices when the server reports no further unread page or a non-"0" status. Pulling up
 * loads the next page, ending at the post time of the last notice shown. Fetches run on
 * HttpManager's worker, hand pages to the main thread through changeListOnMain, and post event 177
 * or 179, which this same fragment receives to end the refresh and load animations. Taps open a
 * ticket or content page and mark the notice read, and a long press offers deletion through a
 * popup.
 */
package com.example.administrator.bangya.im.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.adapter.NoticeAdapter;
import com.example.administrator.bangya.im.bean.NoticeActivityEvent;
import com.example.administrator.bangya.im.bean.NoticeData;
import com.example.administrator.bangya.im.bean.NoticeItem;
import com.example.administrator.bangya.im.callback.OnNoticeItemClickListener;
import com.example.administrator.bangya.im.global.Constant;
import com.example.administrator.bangya.im.manager.HttpManager;
import com.example.administrator.bangya.im.manager.RequestManager;
import com.example.administrator.bangya.im.utils.ChatTimeUtil;
import com.example.administrator.bangya.im.view.RecyclerDivider2;
import com.example.administrator.bangya.im.view.WhiteBackFooter;
import com.example.administrator.bangya.im.view.WhiteBackHeader;
import com.example.administrator.bangya.im.widgets.tools.DImenUtil;
import com.example.administrator.bangya.notice.NoticInfo;
import com.example.administrator.bangya.tintdialog_box_class.WorkPrivilegeprompt;
import com.example.administrator.bangya.workorder.WorkOrderInfo_company;
import com.yan.pullrefreshlayout.PullRefreshLayout;

import java.util.ArrayList;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment is its own item, popup, dismiss and refresh listener, so all these callbacks share
 * noticeList and currentPosition.
 */
public class AllNoticeFragment extends Fragment implements OnNoticeItemClickListener,View.OnClickListener,
        PopupWindow.OnDismissListener,PullRefreshLayout.OnRefreshListener{

    private RecyclerView recycler;
    private PullRefreshLayout refresh;

    private NoticeAdapter noticeAdapter;
    /**
     * The adapter is given this same list object, so every change to it must be followed by a
     * notify call on the adapter before it is redrawn.
     */
    private ArrayList<NoticeItem> noticeList;
    /**
     * Paging state for onLoading: "noread" while unread pages remain, "read" once read notices
     * are shown. onRefresh resets it to "noread".
     */
    private String noticeType = "noread";


    private int currentPosition;  //popupwindow点击时的条目位置
    private PopupWindow popupWindow;
    /**
     * Pixel size of the popup, set once from 90x55 dip when the popup is first built, and used to
     * place it over the long-pressed row.
     */
    private int popWidth;
    private int popHeight;
    private ProgressBar progressBar;//加载进度条
    /**
     * Bound to the main looper, so worker-thread fetch results can be applied where the adapter
     * reads the list.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the subscription spans the fragment's
        // whole life, not only its view's life.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout_ attributes are not resolved against the
        // container.
        View view = inflater.inflate(R.layout.all_notice_layout,null);
        initView(view);
        return  view;
    }


    private void initView(View view) {
        refresh = (PullRefreshLayout) view.findViewById(R.id.all_notice_refresh);
        progressBar = (ProgressBar) view.findViewById(R.id.all_load_progress);
        recycler = (RecyclerView) view.findViewById(R.id.all_notice_recycler);

        //设置recyclerView
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycler.addItemDecoration(new RecyclerDivider2(getActivity(),LinearLayoutManager.VERTICAL,0,0));
        recycler.setItemAnimator(new DefaultItemAnimator());

        refresh.setRefreshTriggerDistance(130);
        refresh.setLoadTriggerDistance(120);
        refresh.setHeaderView(new WhiteBackHeader(getActivity()));
        // Enables the pull-up gesture that calls onLoading.
        refresh.setLoadMoreEnable(true);
        refresh.setOnRefreshListener(this);
        refresh.setFooterView(new WhiteBackFooter(getActivity()));

        // Created before the adapter and handed to it, so the fragment and the adapter work on one
        // list.
        noticeList = new ArrayList<>();
        noticeAdapter = new NoticeAdapter(getActivity(),noticeList);
        noticeAdapter.setOnItemClickListener(this);
        recycler.setAdapter(noticeAdapter);

        // Starts the pull-to-refresh without a gesture, so the first load happens as soon as the
        // view is built.
        refresh.autoRefresh();
    }


    private void showProgress(){
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgress(){
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Redraws every row when the fragment comes back, so read flags set while another screen
        // was open are shown.
        noticeAdapter.notifyDataSetChanged();
    }

    //从服务器获取通知列表--未读一次获取50条，已读一次获取20条
    private void getDataFromServer(final boolean isRefresh,final String type ,final long second){
        // Everything below runs on HttpManager's worker thread; list changes are queued to the
        // main thread, never made here.
        HttpManager.getInstance().executeRequest(new Runnable() {
            @Override
            public void run() {
                if (type.equals("noread")){//所有未读
                    // Asks for page "1" of up to "50" unread notices in a window whose upper bound
                    // is second; both bounds are Unix seconds passed as strings.
                    NoticeData noticeData = RequestManager.getInstance().getNotificationFromPhpServer(Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID, type, String.valueOf(second - 31536000), String.valueOf(second), "1", "50");
                    // On a failed fetch, 177 is posted and the method returns before 179, so the
                    // list is left as it was and only the animations end.
                    if (noticeData == null){
                        NoticeActivityEvent event = new NoticeActivityEvent();
                        event.setEventType(177);
                        EventBus.getDefault().post(event);
                        return;
                    }

                    // The clear is queued on the same handler before the page, so it runs first
                    // and a refresh replaces the list instead of appending to it.
                    if (isRefresh){
                        changeListOnMain(true, new ArrayList<NoticeItem>());
                    }
                    if (noticeData.getStatus().equals("0")){
                        changeListOnMain(false, noticeData.getNoticeList());
                        // With hasNext "0" there are no more unread pages, so read notices are
                        // fetched right away from the current time, and getReadNotice switches
                        // noticeType to "read" for later loads.
                        if (noticeData.getHasNext().equals("0")){
                            long current = System.currentTimeMillis() / 1000;
                            getReadNotice(current);
                        }else {
                            // More unread pages remain, so the next onLoading asks for older
                            // unread notices.
                            noticeType = "noread";
                        }

                    }else {
                        // A non-"0" status adds no unread items and falls through to the read list
                        // from the current time.
                        long current = System.currentTimeMillis() / 1000;
                        getReadNotice(current);
                    }

                }else { //已读列表
                    // noticeType is "read", so this pages back through read notices from second.
                    getReadNotice(second);
                }

                // Posted on every path that gets past the first null check, including after
                // getReadNotice has posted 177; onReceiveMessage treats both events alike.
                NoticeActivityEvent event = new NoticeActivityEvent();
                event.setEventType(179);
                EventBus.getDefault().post(event);
            }
        });
    }

    /**
     * Runs on the calling thread; its page is appended to noticeList. Once read notices are
     * shown, loading more goes on from the oldest one shown, also after the last read page, so
     * the first read page is not appended again.
     */
    private void getReadNotice(long second){
       // Page "1" of up to "20" read notices in a window ending at second.
       final NoticeData noticeData = RequestManager.getInstance().getNotificationFromPhpServer(Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID, "read", String.valueOf(second - 31536000), String.valueOf(second), "1", "20");
        if (noticeData == null){
            NoticeActivityEvent event = new NoticeActivityEvent();
            event.setEventType(177);
            EventBus.getDefault().post(event);
            return;
        }
        // On a non-"0" status nothing is appended and noticeType keeps its value.
        if (noticeData.getStatus().equals("0")){
            changeListOnMain(false, noticeData.getNoticeList());
            noticeType = "read";
        }
    }

    /**
     * The fetches run on a background thread; noticeList is changed on the main thread, where the
     * adapter reads it, and redrawn at once.
     */
    private void changeListOnMain(final boolean clear, final ArrayList<NoticeItem> items) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Only a refresh clears; loads append.
                if (clear) {
                    noticeList.clear();
                }
                noticeList.addAll(items);
                noticeAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void itemClick(View itemView, int position) {
        // Positions past the end of the list are ignored.
        if (position > noticeList.size() -1) {
            return;
        }
        NoticeItem noticeItem = noticeList.get(position);
        final String contentType = noticeItem.getContentType();
        final String noticeId = noticeItem.getNrId();
        final String isRead = noticeItem.getIsRead();
        // contentType "2" opens the ticket detail, "1" opens the content page, and any other value
        // does nothing.
        if (contentType.equals("2")) {//工单通知

            // Opening a ticket needs either the "ticket" or the "underline" flag in the "userInfo"
            // preferences; without both, the privilege prompt is shown instead.
            SharedPreferences vipInfo = MyApplication.getContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
            boolean ticket = vipInfo.getBoolean("ticket", false);
            boolean underline = vipInfo.getBoolean("underline", false);
            if (ticket || underline) {
                String ticketId = noticeItem.getTicketId();
                try {
                    // A ticket id that is not numeric, for example "abc", throws here before
                    // anything is marked read, so the catch below only shows the toast.
                    int id = Integer.parseInt(ticketId);
                    Intent intent = new Intent(getActivity(), WorkOrderInfo_company.class);
                    intent.putExtra("tid",id);
                    startActivity(intent);

                    noticeList.get(position).setIsRead("1");//把这条标记为已读
                    noticeAdapter.notifyItemChanged(position);

                    if (isRead.equals("0")){//如果没有这个判断，已读的消息点击后，也会更新到服务器
                        HttpManager.getInstance().executeRequest(new Runnable() {
                            @Override
                            public void run() {
                                RequestManager.getInstance().updateNoticeReadStatus(Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID, noticeId);
                            }
                        });
                    }

                }catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(getActivity(),MyApplication.getContext().getString(R.string.wuxiaogongdanid),Toast.LENGTH_SHORT).show();
                }
            } else {
                WorkPrivilegeprompt workPrivilegeprompt = new WorkPrivilegeprompt(getActivity());
                workPrivilegeprompt.tint();
            }
        }else if (contentType.equals("1")){ //正文通知
            // For a content notice the read update is sent on every tap, whatever isRead holds,
            // and the row's local flag is not changed here.
            Intent intent = new Intent();
            intent.putExtra("url", noticeItem.getContentUrl());
            intent.setClass(getActivity(), NoticInfo.class);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            HttpManager.getInstance().executeRequest(new Runnable() {
                @Override
                public void run() {
                    RequestManager.getInstance().updateNoticeReadStatus(Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID, noticeId);
                }
            });
        }
    }

    /*通知条目长按*/

    @Override
    public void itemLongClick(View itemView, int currentPosition) {
        // Kept for onClick, which deletes the notice at this index when the popup's delete item is
        // tapped.
        this.currentPosition = currentPosition;
        showPopupWindow(itemView);
    }

    private void showPopupWindow(View view){
        // The popup is built on the first long press and reused after that; its delete item and
        // its dismiss are both routed back to this fragment.
        if (popupWindow == null){
            View popupWindow_view = LayoutInflater.from(getActivity()).inflate(R.layout.popup_layout_delete_notice, null);
            LinearLayout deleteItem = (LinearLayout)popupWindow_view.findViewById(R.id.delete_item);
            deleteItem.setOnClickListener(this);
            popWidth = DImenUtil.dip2px(getActivity(),90);
            popHeight = DImenUtil.dip2px(getActivity(),55);
            popupWindow = new PopupWindow(popupWindow_view, popWidth,popHeight, false);
            // A background drawable is set so that, together with outside-touchable, a touch
            // outside the popup dismisses it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setOnDismissListener(this);
        }

        int offsetX = view.getWidth();
        int offsetY = view.getHeight();

        // Example: a row 1080 wide and 200 high with a 270x165 popup gives px = 405, which centers
        // it horizontally, and py = -(165 + 100) = -265, which lifts the popup so its bottom edge
        // sits at the row's vertical middle.
        int px = (offsetX - popWidth) / 2 ;
        int py = -(popHeight + offsetY/2);
        popupWindow.showAsDropDown(view,px,py);
    }

    @Override
    public void onDismiss() {
        // Dismissing only prints an empty line.
        System.out.println();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The row is removed locally first, and the server delete is then queued without its
        // result being checked.
        if (id == R.id.delete_item){
            popupWindow.dismiss();
            // The id is read before removal, while currentPosition still points at the
            // long-pressed item.
            final String noticeId = noticeList.get(currentPosition).getNrId();
            noticeList.remove(currentPosition);
            noticeAdapter.notifyItemRemoved(currentPosition);

            HttpManager.getInstance().executeRequest(new Runnable() {
                @Override
                public void run() {
                    RequestManager.getInstance().deleteNoticeItem(Constant.USER_NAME,Constant.PASS_WORD,Constant.AGENT_ID,Constant.SERVICE_ID,noticeId);
                }
            });

        }
    }

    /**
     * MAIN thread mode delivers events posted from worker threads, including this fragment's own
     * 177 and 179, on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(NoticeActivityEvent event){
        int eventType = event.getEventType();
        // Type 1 inserts the new notice at the top when present, and scrolls to the top either
        // way.
        if (eventType == 1){//通知更新
            NoticeItem noticeItem = event.getNoticeItem();
            if (noticeItem!=null){
                noticeList.add(0,noticeItem);
                noticeAdapter.notifyItemInserted(0);
            }
            recycler.scrollToPosition(0);

        }else if (eventType == 3){ //更改通知已读状态
            // Action 17 marks the one matching notice read; any other action marks every loaded
            // notice read.
            if (event.getActionType() == 17){//条目单个已读
                int noticeIndex = getIndexInList(event.getNoticeId());
                if (noticeIndex != -1){
                    noticeList.get(noticeIndex).setIsRead("1");
                    noticeAdapter.notifyItemChanged(noticeIndex);
                }

            }else {
                updateAllRead(noticeList);
                noticeAdapter.notifyDataSetChanged();
            }

        }else if (eventType == 2){ //删除通知
            int actionType = event.getActionType();
            // Action 18 removes one notice by id, 20 removes all unread ("0") notices, and 19
            // clears the list; other actions are ignored.
            if (actionType == 18){
                int noticeIndex = getIndexInList(event.getNoticeId());
                if (noticeIndex != -1){
                    noticeList.remove(noticeIndex);
                    noticeAdapter.notifyItemRemoved(noticeIndex);
                }

            }else if (actionType == 20){
                deleteAllUnread(noticeList);
                noticeAdapter.notifyDataSetChanged();
            }else if (actionType == 19){
                noticeList.clear();
                noticeAdapter.notifyDataSetChanged();
            }
        }else if (eventType == 177){ //获取通知列表失败
            noticeAdapter.notifyDataSetChanged();
            if (refresh.isRefreshing()){
                refresh.refreshComplete();
            }
            refresh.loadMoreComplete();

        }else if (eventType == 179){ //获取通知列表成功

            noticeAdapter.notifyDataSetChanged();
            if (refresh.isRefreshing()){
                refresh.refreshComplete();
            }
            refresh.loadMoreComplete();
        }


    }

    /**
     * Linear scan by nrId; returns the first match, or -1 when no loaded notice has that id.
     */
    private int getIndexInList(String noticedId){
        for (int i = 0; i < noticeList.size(); i++) {
            if (noticeList.get(i).getNrId().equals(noticedId))
                return i;
        }
        return -1;
    }

    private void updateAllRead(ArrayList<NoticeItem> data){
        for (int i = 0; i < data.size(); i++) {
            data.get(i).setIsRead("1");
        }
    }

    private void deleteAllUnread(ArrayList<NoticeItem> data){
        // An explicit iterator is used so items can be removed during the walk without a
        // ConcurrentModificationException.
        Iterator<NoticeItem> iterator = data.iterator();
        while (iterator.hasNext()){
            NoticeItem item = iterator.next();
            if (item.getIsRead().equals("0")){
                iterator.remove();
            }
        }
    }

    //下拉刷新时调用--以当前时间戳获取最新记录
    @Override
    public void onRefresh() {
        // A refresh always starts over from unread notices.
        noticeType = "noread";
        long current = System.currentTimeMillis() / 1000;
        getDataFromServer(true,noticeType,current);
    }

    @Override
    public void onLoading() {
        long start;
        //上拉加载更多,根据当前条数的最后一条记录获取时间戳,需要转化为秒
        if (noticeList.size() > 0){
            // The post time of the oldest notice shown, converted to seconds, becomes the upper
            // bound of the next window, so paging moves back in time.
            start = ChatTimeUtil.string2Second(noticeList.get(noticeList.size() - 1).getPostDatetime());
        }else {
            // With an empty list, the current time is used, the same as a refresh but without
            // clearing.
            start = System.currentTimeMillis() / 1000 ;
        }
        getDataFromServer(false,noticeType,start);
    }
}
