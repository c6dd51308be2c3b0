/*
 * Builds one page of the notice pager. newInstance packs a notice's title, time, text, url and
 * service name into the fragment arguments. onCreateView inflates the layout and wires two click
 * targets, and onViewCreated reads the arguments back and fills the text views. Both click targets
 * open NoticInfo with the url. They read it from the field when clicked, so they rely on
 * onViewCreated having copied it from the arguments first.
 */
package com.example.administrator.bangya.notice;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.bangya.R;

public class Dialog_frag extends Fragment {
    private View view;
    private TextView textView, textTitle, textTime;
    private String title, text,url,time,serviceName;
    private ImageView goinfo;
    private View infolay;


    /**
     * Arguments survive fragment re-creation, unlike constructor parameters. The five keys written
     * here must match the ones read back in onViewCreated.
     */
    public static Dialog_frag newInstance(String title, String time, String text, String url, String serviceName) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("time", time);
        args.putString("text", text);
        args.putString("url", url);
        args.putString("serviceName", serviceName);
        Dialog_frag fragment = new Dialog_frag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_dialog_frag, container, false);
        textView = view.findViewById(R.id.info);
        textTitle = view.findViewById(R.id.title);
        textTime = view.findViewById(R.id.time);
        goinfo = view.findViewById(R.id.goinfo);
        infolay = view.findViewById(R.id.infolay);
        // Tapping the notice body opens the detail screen with a slide-in animation. The goinfo
        // icon opens the same screen without the custom animation.
        infolay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("url", url);
                intent.setClass(getActivity(), NoticInfo.class);
                startActivity(intent);
                // overridePendingTransition must come right after startActivity to apply to that
                // transition.
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        goinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.putExtra("url", url);
                intent.setClass(getActivity(), NoticInfo.class);
                startActivity(intent);

            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        title = getArguments().getString("title");
        time = getArguments().getString("time");
        text = getArguments().getString("text");
        url = getArguments().getString("url");
        serviceName = getArguments().getString("serviceName");
        // Leading spaces indent the first line of the body, and the time and service name share
        // one view separated by spaces.
        textView.setText("       "+text);
        textTitle.setText(title);
        textTime.setText(time+"         "+serviceName);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
