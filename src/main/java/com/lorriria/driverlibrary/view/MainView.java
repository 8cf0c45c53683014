package com.lorriria.driverlibrary.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorriria.driverlibrary.activity.ConsoleActivity;

/**
 * The loading screen's progress views and the debug views over the game.
 */
public class MainView {
    private final Activity mActivity;
    private ProgressBar mProgressBar;
    private TextView mProgressTv;
    private TextView mTipsTv;
    private TextView mMemoryTv;
    private Button mConsoleBtn;
    private String mVersion;

    public MainView(Activity activity) {
        mActivity = activity;
    }

    public void setLoadingView(ProgressBar progressBar, TextView progressTv, TextView tipsTv) {
        mProgressBar = progressBar;
        mProgressTv = progressTv;
        mTipsTv = tipsTv;
    }

    /**
     * The console button opens the console of ConsoleLogUtil's lines.
     */
    public void setDebugView(TextView memoryTv, Button consoleBtn, String version) {
        mMemoryTv = memoryTv;
        mConsoleBtn = consoleBtn;
        mVersion = version;
        consoleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.startActivity(new Intent(mActivity, ConsoleActivity.class));
            }
        });
    }

    /**
     * With a notch, the logo area moves down by the status bar's height, clear of the cutout.
     */
    public void setLogoView(View logoView, Drawable logo, boolean hasNotch) {
        if (logo != null) {
            logoView.setBackground(logo);
        }
        if (hasNotch) {
            int id = mActivity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            logoView.setTranslationY(mActivity.getResources().getDimensionPixelSize(id));
        }
    }

    public void setLoadingProgress(int progress, int tipStringId) {
        mProgressBar.setProgress(progress);
        mProgressTv.setText(progress + "%");
        mTipsTv.setText(tipStringId);
    }

    /**
     * Shows or hides the version and memory text and the console button.
     */
    public void showDebug(boolean enabled) {
        int visibility = enabled ? View.VISIBLE : View.GONE;
        if (enabled) {
            Runtime runtime = Runtime.getRuntime();
            long usedMb = (runtime.totalMemory() - runtime.freeMemory()) / (1024 * 1024);
            mMemoryTv.setText("v" + mVersion + "  内存：" + usedMb + "MB/" + runtime.maxMemory() / (1024 * 1024) + "MB");
        }
        mMemoryTv.setVisibility(visibility);
        mConsoleBtn.setVisibility(visibility);
    }
}
