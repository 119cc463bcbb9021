/*
 * Stand-in (not the original library): replaces LitePalApplication of LitePal (org.litepal), which
 * no package registry serves. The app only extends it; it adds nothing to android.app.Application.
 */
package org.litepal;

import android.app.Application;

/**
 * 应用的 Application 基类。
 */
public class LitePalApplication extends Application {
}
