/*
 * Lists the online service agents that the current visitor can be handed to, for a transfer of
 * type "group". A refresh fetches the agents on a worker thread and posts them in a
 * TransferActivityEvent (2 on success, 4 on failure). The rows change only through set, which also
 * records the visitor jid used by later fetches and transfers. Tapping an agent opens a remarks
 * dialog. Confirming it sends the transfer request, closes the transfer screen at once, and on
 * success notifies the chat screen and the message list.
 */
package com.example.administrator.bangya.im.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.adapter.TransferAdapter;
import com.example.administrator.bangya.im.bean.ChatActivityEvent;
import com.example.administrator.bangya.im.bean.MessageFragmentEvent;
import com.example.administrator.bangya.im.bean.TransferActivityEvent;
import com.example.administrator.bangya.im.bean.TransferInfo;
import com.example.administrator.bangya.im.bean.TransferServiceInfo;
import com.example.administrator.bangya.im.callback.OnTransferClickListener;
import com.example.administrator.bangya.im.global.Constant;
import com.example.administrator.bangya.im.manager.HttpManager;
import com.example.administrator.bangya.im.manager.RequestManager;
import com.example.administrator.bangya.im.view.RecyclerDivider2;
import com.example.administrator.bangya.im.view.WhiteBackHeader;
import com.yan.pullrefreshlayout.PullRefreshLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class Customer_service_group_list extends Fragment implements View.OnClickListener,OnTransferClickListener,PullRefreshLayout.OnRefreshListener {
    private View view;

    private PullRefreshLayout refresh;//下拉刷新控件
    private TextView textView;
    /**
     * Assigned only in set; onClick reads the chosen agent from it by adapter position.
     */
    private ArrayList<TransferServiceInfo> transferList;
    private TransferAdapter transferAdapter;
    /**
     * Visitor jid from set, sent with both the agent fetch and the transfer request; it is null on
     * the first auto-refresh unless set has already run.
     */
    private String currentReceiveVisitor;

    //转接留言对话框
    private AlertDialog alertDialog;
    private EditText transferEdit; //输入框
    /**
     * Adapter position of the tapped agent, saved by transferClick and used as an index into
     * transferList when the dialog is confirmed.
     */
    private int currentSelectService;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_customer_service_group_list,container,false);
        refresh = (PullRefreshLayout)view.findViewById(R.id.transfer_list_refresh);
        RecyclerView transfer_list = (RecyclerView) view.findViewById(R.id.transfer_list);
        textView = (TextView)view.findViewById(R.id.text);
        //初始化空adapter
        transfer_list.addItemDecoration(new RecyclerDivider2(getActivity(),LinearLayoutManager.VERTICAL,0,0));
        transfer_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        ArrayList<TransferServiceInfo> list = new ArrayList<>();
        // The adapter starts with an empty list; set replaces its data once agents arrive.
        transferAdapter = new TransferAdapter(getActivity(),list);
        transferAdapter.setOnTransferClickListener(this);
        transfer_list.setAdapter(transferAdapter);
        //设置下拉刷新属性
        refresh.setRefreshTriggerDistance(150);
        refresh.setHeaderView(new WhiteBackHeader(getActivity()));
        refresh.setOnRefreshListener(this);
        // Starts the first fetch as soon as the view is built.
        refresh.autoRefresh();
        return view;
    }

    //由activity传入--根据List是否为空来决定是否显示textView
    public void set(ArrayList<TransferServiceInfo> list,String serviceJid){
        // Both a null list and an empty list show the text and hide nothing else.
        if (list==null || list.size()==0){ //没有在线客服
            textView.setVisibility(View.VISIBLE);
        }else {
            textView.setVisibility(View.GONE);
        }
        currentReceiveVisitor = serviceJid;
        //保证数据正确显示--更新adapter的数据源
        transferList = list;
        transferAdapter.setData(list);
        transferAdapter.notifyDataSetChanged();
        // Ends the pull animation that a refresh started.
        if (refresh.isRefreshing()){
            refresh.refreshComplete();
        }
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.yes) {
            // The remarks may be empty; they are sent as typed.
            String serviceJid = transferList.get(currentSelectService).getServicePpName();
            String remarks = transferEdit.getText().toString();
            requestTransferTo(serviceJid,currentReceiveVisitor,remarks);//发送转接信息到服务器
            alertDialog.dismiss();

            // The transfer screen is told to close right after the request is queued, without
            // waiting for the server's reply.
            notifyFinishTransferActivity();//通知转接界面销毁

        } else if (i == R.id.no) {
            alertDialog.dismiss();

        }
    }

    //转接对话框点击发送后通知转接activity销毁自己
    private void notifyFinishTransferActivity(){
        TransferActivityEvent event = new TransferActivityEvent();
        event.setEventType(3);
        EventBus.getDefault().post(event);
    }

    @Override
    public void transferClick(int position) {
        currentSelectService = position;
        showRemarksDialog();
    }

    /*显示转接留言对话框*/
    private void showRemarksDialog(){
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.transfer_remarks_dialog,null);
        // A new dialog is built on every tap, replacing alertDialog and transferEdit, so onClick
        // always acts on the latest one.
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity(),R.style.DialogTransparent);
        builder.setView(dialogView);
        alertDialog=builder.create();

        Button yes = (Button) dialogView.findViewById(R.id.yes);
        Button no = (Button) dialogView.findViewById(R.id.no);
        transferEdit = (EditText) dialogView.findViewById(R.id.transfer_edit);
        TextView message = (TextView) dialogView.findViewById(R.id.message);
        yes.setOnClickListener(this);
        no.setOnClickListener(this);
        Window window=alertDialog.getWindow();
        if(window!=null) {
            //往上
            window.setWindowAnimations(R.style.DialogBottom);
        }
        alertDialog.show();
    }


    private void requestTransferTo(final String toServiceJid ,final String transferVisitorJid,final String transferRemarks){
        HttpManager.getInstance().executeRequest(new Runnable() {
            @Override
            public void run() {
                String result = RequestManager.getInstance().requestTransfer(Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID,
                        Constant.SERVICE_ID, toServiceJid,transferVisitorJid,transferRemarks,"group");//"group"表示转接类型
                // A null result posts no events.
                if (result == null){
                    return;
                }
                //请求成功---通知chatActivity
                ChatActivityEvent event = new ChatActivityEvent();
                // Event 11 gives the chat screen the server's result text.
                event.setEventType(11);
                event.setTransferResult(result);
                EventBus.getDefault().post(event);

                //通知列表
                MessageFragmentEvent messageFragmentEvent = new MessageFragmentEvent();
                // Event 22 gives the message list the same result plus the visitor jid it
                // concerns.
                messageFragmentEvent.setEventType(22);
                TransferInfo transferInfo = new TransferInfo();
                transferInfo.setTransferResult(result);
                transferInfo.setTransferUserName(transferVisitorJid);
                messageFragmentEvent.setTransferInfo(transferInfo);
                EventBus.getDefault().post(messageFragmentEvent);

            }
        });

    }

    @Override
    public void onRefresh() {
        refreshTransferList();
    }

    /**
     * Nothing to page; load more is never enabled on this layout.
     */
    @Override
    public void onLoading() {

    }

    //刷新转接信息
    private void refreshTransferList(){
        HttpManager.getInstance().executeRequest(new Runnable() {
            @Override
            public void run() {
                final ArrayList<TransferServiceInfo> list = RequestManager.getInstance().getOnlineServiceFromPhpServer(Constant.USER_NAME,Constant.PASS_WORD,Constant.AGENT_ID,
                        Constant.SERVICE_ID,currentReceiveVisitor);
                // A failed fetch posts type 4 with no list; a successful one posts type 2 carrying
                // the agents.
                if (list == null){
                    TransferActivityEvent event = new TransferActivityEvent();
                    event.setEventType(4);
                    EventBus.getDefault().post(event);
                    return;
                }

                TransferActivityEvent event = new TransferActivityEvent();
                event.setEventType(2);
                event.setServiceInfo(list);
                EventBus.getDefault().post(event);

            }
        });

    }
}
