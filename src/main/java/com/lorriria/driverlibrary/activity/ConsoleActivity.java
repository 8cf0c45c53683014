/*
 * Takes a snapshot of ConsoleLogUtil's lines once in onCreate. Lines logged while the screen stays
 * open show only after it is reopened.
 */
package com.lorriria.driverlibrary.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorriria.driverlibrary.util.ConsoleLogUtil;
import com.pelvevik.pyy.mododriverlibrary.R;

/**
 * The console: ConsoleLogUtil's lines, with buttons to clear them and to close.
 */
public class ConsoleActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_console);
        final TextView consoleTv = findViewById(R.id.console_tv);
        consoleTv.setText(ConsoleLogUtil.getLines());
        findViewById(R.id.clear_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared buffer is emptied before the view, so the cleared lines are also gone
                // the next time the console opens.
                ConsoleLogUtil.clear();
                consoleTv.setText("");
            }
        });
        findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
