/*
 * Shows the member's point balance as a number followed by "P". init shows the balance cached in
 * PrefLogin at once, then asks PointApiManager for the current one. A successful reply is passed
 * as a Message to mActionHandler, which sets the text. A failure is only logged, and the cached
 * value stays shown.
 */
package com.lorraren.atloves.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorraren.atloves.R;
import com.lorraren.atloves.manager.PointApiManager;
import com.lorraren.atloves.preference.PrefLogin;
import com.lorraren.atloves.rest.model.RestMember;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class GetPointView extends FrameLayout {
    public GetPointView(Context context) {
        super(context);
        init(context);
    }

    public GetPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GetPointView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public GetPointView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private View view;
    private TextView getPointView;

    private Context context;
    private void init(Context context) {
        this.context = context;

        // The layout is inflated without a parent and then added as this view's only child.
        view = LayoutInflater.from(context).inflate(R.layout.v_get_point_box, null);
        this.addView(view);

        getPointView = (TextView) view.findViewById(R.id.v_get_point_box_point);
        final int loginPoint = new PrefLogin(context).getLoginPoint();
        // For example, a stored 120 shows as 120P.
        getPointView.setText(loginPoint + "P");

        refreshMemberPoint();
    }

    /**
     * Field initializers run before the constructor body, so the handler exists before init starts
     * the request. With no Looper given, it delivers on the thread that created the view.
     */
    public Handler mActionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            final Bundle bundle = msg.getData();
            // A message without this key reads as 0 and shows 0P.
            final int memberPoint = bundle.getInt("memberPoint");

            getPointView.setText(memberPoint + "P");
        }
    };

    private void setMemberPoint(int memberPoint) {
        Message msg = mActionHandler.obtainMessage();
        Bundle data = new Bundle();
        data.putInt("memberPoint", memberPoint);
        msg.setData(data);

        mActionHandler.sendMessage(msg);
    }

    /**
     * Sets the text directly on the calling thread, with no hop through the handler.
     */
    private void setMemberPoint2(int memberPoint) {
        getPointView.setText(memberPoint + "P");
    }

    /**
     * Each call starts a new request, and whichever reply is handled last sets the text.
     */
    public void refreshMemberPoint() {
        new PointApiManager(context)
                .getPoint(new Callback<RestMember.PointResult>() {
                    @Override
                    public void success(RestMember.PointResult pointResult, Response response) {
                        // Going through sendMessage runs the text update on the handler's thread,
                        // whichever thread this callback runs on.
                        setMemberPoint(pointResult.getMemberPoint());
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Timber.e(error);
                    }
                });
    }
}
