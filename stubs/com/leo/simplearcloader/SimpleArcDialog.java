// Stand-in for SimpleArcLoader's SimpleArcDialog: a plain Dialog showing an indeterminate
// spinner and the configured text.
package com.leo.simplearcloader;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SimpleArcDialog extends Dialog {
    private ArcConfiguration configuration;
    private TextView textView;

    public SimpleArcDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void setConfiguration(ArcConfiguration configuration) {
        this.configuration = configuration;
        if (textView != null) textView.setText(configuration.getText());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(pad, pad, pad, pad);
        // This spinner ignores the configuration's loader style, which the real dialog applies to
        // its arc loader.
        layout.addView(new SimpleArcLoader(getContext()));
        textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        if (configuration != null) textView.setText(configuration.getText());
        layout.addView(textView);
        setContentView(layout);
    }
}
