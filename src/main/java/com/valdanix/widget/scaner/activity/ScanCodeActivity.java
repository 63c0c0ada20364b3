package com.valdanix.widget.scaner.activity;

import com.sunyard.scanner.qrcod.activity.CaptureActivity;

/**
 * 扫码：与扫码模块同一约定，RESULT_OK 时 String extra "content" 为扫到的内容
 */
public class ScanCodeActivity extends CaptureActivity {
}
