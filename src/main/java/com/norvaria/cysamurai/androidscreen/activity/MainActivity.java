/*
 * Runs a status display screen. On creation it picks a layout, a column count and a row limit from
 * the current orientation, starts the socket server and registers with EventBus. Each SocketMsg
 * the server posts reaches fromEventBus on the main thread. That method caches the header, may
 * change the row limit and puts the status text at the top of the grid, trimming the oldest rows.
 * A timer refreshes a clock every second through a Handler, and tapping the header or the exit
 * button opens a password dialog that can end the process.
 */
package com.norvaria.cysamurai.androidscreen.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norvaria.cysamurai.androidscreen.R;
import com.norvaria.cysamurai.androidscreen.service.SocketServer;
import com.norvaria.cysamurai.androidscreen.socket.beans.SocketMsg;
import com.norvaria.cysamurai.androidscreen.socket.beans.WebConfig;
import com.norvaria.cysamurai.androidscreen.utils.SharedPreferencesUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.animation.BaseAnimation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends AppCompatActivity{
    private int clo;
    private TextView mUnitName;
    private TextView mDate;
    private TextView mTime;
    private GridLayoutManager mlayoutManager;
    private BaseQuickAdapter mAdapter;
    private int mMaxRows;
    /**
     * Only stopTimer reads or clears this field; initTime schedules its clock on a local Timer of
     * its own.
     */
    private Timer timer;
    /**
     * Separate from the list the grid shows; getData and addData keep it, newest first, at no more
     * than 16 entries.
     */
    private List<String> dataList;
    private int index;
    private SocketMsg socketMsg;
    private EditText editText;
    /**
     * Grid column count chosen in onCreate, 2 in landscape and 1 in portrait; initView divides the
     * screen width by it.
     */
    private int mCols;
    private Button mExitBtn;//退出按钮

    public MainActivity() {
        clo=0;
        editText=null;
        mCols=0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Configuration mConfiguration = this.getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向
        //获取屏幕宽高
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;//宽度
        int height_vertical = displayMetrics.heightPixels;//高度
        // Landscape gets the two-column layout and a 14-row limit and then asks for portrait; the
        // portrait branch uses one column and 13 rows.
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(R.layout.activity_main);
            mCols=2;
            mMaxRows=14;
            //强制设置竖屏
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (ori == Configuration.ORIENTATION_PORTRAIT){
            setContentView(R.layout.activity_main_s);
            mCols=1;
            mMaxRows=13;
        }

        //开启socket监听服务
        WebConfig webConfig = new WebConfig();
        // Clients connect on TCP port 9600; the server accepts on its own thread, so onCreate is
        // not blocked, and messages come back through EventBus, hence the registration right
        // after.
        webConfig.setPort(9600);
        webConfig.setMaxParallels(10);
        SocketServer socketServer = new SocketServer(webConfig);
        socketServer.startServerAsync();
        //注册EventBus
        EventBus.getDefault().register(this);

        //初始化View
        initView(width,height_vertical);
        // Runs after initView has found the views; initData relies on initView too, because it
        // wires the click listener onto mExitBtn.
        initTime();

        //初始化数据
        initData();
    }

    //定时器方法
    private void initTime(){//创建一个handle，在handleMessage(Message msg)中处理消息。
        // The clock is optional: without a timeView in the layout, no handler or timer is created.
        final TextView timeView = findViewById(R.id.timeView);
        if (timeView == null) return;
        final SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The Handler is created on the main thread here, so handleMessage runs there and may
        // touch the text view, while the timer task runs on a background thread and only sends
        // messages.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
             if (msg.what == 1) {
             timeView.setText(sdf.format(new Date()));//更新文字

                }
                super.handleMessage(msg);
            }
        };

        //创建一个计时器
        Timer timer = new Timer();
        //设置一个计时任务，此处每1秒钟执行一次。
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                //通过计时任务向handle中发送消息(在UI线程中执行,可以直接修改textview)
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        };
        // The first tick comes after 1000 ms, then one every 1000 ms; each message with what 1
        // rewrites the view with the current time as year-month-day and 24-hour time.
        timer.schedule(task, 1000, 1000);
    }

    private void initData() {
        RecyclerView mRecyclerView = findViewById(R.id.recycler_view);
        // Each item takes one cell, so with 2 columns the entries fill each row left to right.
        mRecyclerView.setLayoutManager(mlayoutManager = new GridLayoutManager(this, mCols));
        //创建Adapter
        (mAdapter = new BaseQuickAdapter<String ,BaseViewHolder>(R.layout.data_item, new ArrayList<String>()) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                helper.setText(R.id.data_view, item);
            }
        }).openLoadAnimation(new BaseAnimation() {
            @Override
            public Animator[] getAnimators(View view) {
                // Eight alpha keyframes make each item blink from invisible to visible four times,
                // ending fully visible; setDuration spreads this over 3000 ms.
                return new Animator[]{
                        ObjectAnimator.ofFloat(view, "alpha", 0, 1,0,1,0,1,0,1)
                };
            }
        });
        //每个项目都是一样的数据源时，设置AlphaIn动画，并把动画只执行一次
        mAdapter.isFirstOnly(false);
        mAdapter.setDuration(3000);
        //第一次加载到RecyclerView的动画是默认执行了一次的
        //此处可以不设置
        mRecyclerView.setAdapter(mAdapter);
        //初始化数据源
        dataList = getData();
        //点击抬头弹出退出对话框
        View.OnClickListener showDialog = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    showCloseDialog(MainActivity.this);
                }
            };
        findViewById(R.id.unitName).setOnClickListener(showDialog);
        // Both the header and the exit button open the same password dialog; mExitBtn is only set
        // in initView, which onCreate calls first.
        mExitBtn.setOnClickListener(showDialog);//退出按钮也弹出退出对话框


        }

    private void addData(String data) {
        // Caps the list at 16: once it is full, the last (oldest) entry is dropped before the new
        // one goes to the front, so the size stays 16.
        if (dataList.size() == 16) {
            dataList.remove(dataList.size()-1);
        }
        dataList.add(0,data);
    }

    //初始化数据
    private List<String> getData() {
        // Resets index and starts the list with one empty string, so it begins with one entry, not
        // zero.
        index = 0;
        List<String> list = new ArrayList<>();
        list.add("");
        return list;
    }
    //弹出关闭程序对话框
    public void showCloseDialog( final Context context) {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(context);
        builder.setTitle("退出程序");
        final EditText et = new EditText(context);
        et.setHint("关闭程序在此输入密码");
        builder.setView(et);
        builder.setPositiveButton("关闭程序",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Only input equal to the fixed code ends the whole process with
                        // System.exit(0); any other text just closes the dialog, as a positive
                        // button does by default.
                        if(et.getText().toString().equals("253259")) {
                            System.exit(0);
                        }
                    }
                });


        final AlertDialog alertDialog = builder.create();
                // Puts the field in the dialog again with no spacing around it.
                alertDialog.setView(et, 0, 0, 0, 0);
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override public void onShow(DialogInterface dialog) {
                // Runs once the dialog is visible, so the keyboard request targets a field that is
                // already on screen.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        alertDialog.show();



    }
    protected void initView(int width,int height){//初始化View
        // Holds the JSON that fromEventBus stored for the last message with a header, so a restart
        // can show that header and row limit before any client connects.
        String sMessage=SharedPreferencesUtil.getInstance(this).getSP("message");//取缓存的数据
        mUnitName=findViewById(R.id.unitName);
        mDate=findViewById(R.id.dataView);
        mTime=findViewById(R.id.timeView);

        mExitBtn=findViewById(R.id.btn_show_dialog);//退出按钮

        // The header is one column wide: a 1080-pixel portrait screen with one column gives 1080,
        // and with two columns 540. Date and time are placed by fractions of the full width, for
        // example the date at x 799.2 and 432 wide for 1080.
        int columnWidth=width/mCols;
        //对控件设置长度，X,Y轴
        setPosition(mUnitName,30,15,columnWidth,(int) (0.1*height));
        setPosition(mDate,(float) (width*.74), 15,(int) (width*0.4),(int) (height*0.05));
        setPosition(mTime, (float) (width*.62), 0,(int) (width*0.2),(int) (height*0.1));
        setPosition(mExitBtn, 1770, 0,150,150);


        if(""!=sMessage){//取缓存中的数据
            socketMsg = JSONObject.parseObject(sMessage, SocketMsg.class);
            mUnitName.setText(socketMsg.getBizText());
            mMaxRows=parseMaxRows(socketMsg.getWindowText(), mMaxRows);
        }

    }
    private int parseMaxRows(String text, int current) {
        try {
            // Accepts zero and positive whole numbers: "20" gives 20, while "-3", "abc" or null
            // keep current, since parseInt throws NumberFormatException for null. A limit of 0
            // makes fromEventBus remove every row.
            int rows = Integer.parseInt(text);
            return rows >= 0 ? rows : current;
        } catch (NumberFormatException e) {
            return current;
        }
    }
    protected void setPosition(TextView tv,float X,float Y,int Width,int Height){
        tv.setHeight(Height);
        tv.setWidth(Width);
        // setX and setY place the view at these pixel coordinates in its parent, overriding where
        // the layout put it.
        tv.setX(X);
        tv.setY(Y);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from delivering messages to this destroyed activity and
        // from holding a reference to it.
        EventBus.getDefault().unregister(this);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void fromEventBus(SocketMsg event) {

        // Header, cache and row limit change only when the message carries a non-empty header; the
        // status text is added either way.
        if(!"".equals(event.getBizText())&&event.getBizText()!=null) {                            //当有数据来时判断是否有抬头，没有就使用缓存
            SharedPreferencesUtil.getInstance(this).putSP("message", JSON.toJSONString(event)); //将抬头放入缓存中
            mUnitName.setText(event.getBizText());                                                //将台头显示出来
            mMaxRows = parseMaxRows(event.getWindowText(), mMaxRows);
        }
        //赋值到表格中
        mAdapter.addData(0, event.getStatusText());
        // The newest status has just gone in at position 0, so the count includes it.
        int length=mAdapter.getItemCount();
        //控制显示条数
        while(length>mMaxRows){
            mAdapter.remove(--length);
        }
    }
    private void stopTimer() {
        // Cancels and clears the field, so a second call does nothing.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
