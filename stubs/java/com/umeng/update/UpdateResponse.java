/*
 * Stand-in (not the original library): replaces UpdateResponse of the Umeng update SDK
 * (com.umeng.update), which no package registry serves. The app only passes it on.
 */
package com.umeng.update;

import java.io.Serializable;

/**
 * 版本检查结果：app 不读其中内容，只把它交给 UmengUpdateAgent.showUpdateDialog。
 */
public class UpdateResponse implements Serializable {

	private static final long serialVersionUID = 1L;
}
