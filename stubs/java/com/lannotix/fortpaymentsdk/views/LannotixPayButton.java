/*
 * A tap hands the request and callback given to setup to FortSdk.pay; taps before setup do
 * nothing.
 */
package com.lannotix.fortpaymentsdk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import com.lannotix.fortpaymentsdk.FortSdk;
import com.lannotix.fortpaymentsdk.callbacks.LannoTixCallback;
import com.lannotix.fortpaymentsdk.domain.model.FortRequest;

/** Stands in for the LannoTix SDK's pay button: a tap pays the request it was set up with. */
public class LannotixPayButton extends AppCompatButton implements View.OnClickListener {
    private FortRequest request;
    private LannoTixCallback callback;

    public LannotixPayButton(Context context) {
        super(context);
        setOnClickListener(this);
    }

    public LannotixPayButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setup(String environment, FortRequest request, LannoTixCallback callback) {
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        if (request != null && callback != null) {
            FortSdk.getInstance().pay(request, callback);
        }
    }
}
