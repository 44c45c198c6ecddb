/*
 * Listens to the accelerometer while the screen is visible and treats a reading whose magnitude
 * exceeds twice Earth gravity as a shake. A shake sends the request for the first page of the
 * discover recommend list and opens NewActivity with one row picked at random. The loading flag is
 * set before the request and cleared in every callback, so shakes during a request are ignored and
 * at most one request is in flight. Registration follows onResume and onPause, so nothing is
 * detected while the screen is hidden.
 */
package com.talrelin.zkbdfyy.activity;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.talrelin.zkbdfyy.R;
import com.talrelin.zkbdfyy.bean.FindBean;
import com.talrelin.zkbdfyy.http.APIUtils;
import com.talrelin.zkbdfyy.http.OkHttpUtils;
import com.talrelin.zkbdfyy.utils.Myutils;
import com.talrelin.zkbdfyy.utils.T;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;

/**
 * 摇一摇：摇动手机随机打开推荐列表第一页中的一篇文章
 */
public class ShakeActivity extends BaseActivity implements SensorEventListener {
    private Context context;
    private SensorManager sensorManager;
    // 请求未返回前不再响应摇动
    private boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shake);
        context = this;
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        RelativeLayout viewBack = (RelativeLayout) findViewById(R.id.view_back);
        viewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with unregisterListener in onPause so sensor events stop whenever the activity
        // leaves the foreground.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Values are in m/s² along the device axes with gravity included. A phone lying still
        // reads about (0, 0, 9.81), magnitude 9.81, below the threshold of about 19.6; a jolt
        // reading (15, 10, 9.81) has magnitude about 20.5 and counts as a shake.
        float x = event.values[0], y = event.values[1], z = event.values[2];
        // 加速度明显大于重力才算摇动
        if (!loading && Math.sqrt(x * x + y * y + z * z) > SensorManager.GRAVITY_EARTH * 2) {
            // Set before the request goes out because events keep arriving while it runs; without
            // it every reading above the threshold would start another request.
            loading = true;
            initNetData();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * 与发现页“推荐”的第一页相同的请求
     */
    private void initNetData() {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("type", "3");
        map.put("Mold", "1");
        map.put("Pagesize", "10");
        map.put("Pageindex", "1");
        OkHttpUtils.post(APIUtils.FIND, new OkHttpUtils.ResultCallback<FindBean>() {
            @Override
            public void onSuccess(FindBean response) {
                // Cleared first so that every outcome, including the empty-list return below, lets
                // the next shake through.
                loading = false;
                List<FindBean.InfoBean.RowsBean> rows = response.getInfo().getRows();
                if (rows.isEmpty()) {
                    T.showLong(context, "暂无文章");
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(context, NewActivity.class);
                // nextInt(size) gives an index from 0 to size - 1, e.g. 0 to 9 for a full page of
                // 10; the isEmpty check above keeps nextInt from receiving 0, which throws.
                // RowsBean implements Serializable, so this picks the Serializable overload of
                // putExtra.
                intent.putExtra("data", rows.get(new Random().nextInt(rows.size())));
                startActivity(intent);
            }

            @Override
            public void onFailure(Exception e) {
                loading = false;
                T.showLong(context, "请求失败！");
            }

            @Override
            public void OnError(String error) {
                loading = false;
                T.showLong(context, error);
            }
        }, map);
    }

    /**
     * 在线咨询
     */
    public void askOnLine(View v) {
        Myutils.jumpChrom(this, APIUtils.ASK_ON_LINE);
    }
}
