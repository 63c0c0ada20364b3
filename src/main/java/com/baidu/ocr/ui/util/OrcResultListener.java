/*
 * Callback that receives whether OCR token setup succeeded or failed.
 */
package com.baidu.ocr.ui.util;

public interface OrcResultListener
{

	public void getInitResult(boolean isSuccess);
}
