/*
 * Sends the page in the given web view to the system print service with default print attributes.
 */
package com.obvizo.v2.core.common.utils;

import android.app.Activity;
import android.content.Context;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;

import com.obvizo.v2.core.common.views.ObservableWebView;

import org.jetbrains.annotations.NotNull;

public class PrintUtils {
    public static void createPrintJob(@NotNull Activity activity, @NotNull ObservableWebView webView) {
        PrintManager printManager = (PrintManager) activity
                .getSystemService(Context.PRINT_SERVICE);
        // The page title names both the print job and the document built by the web view's print
        // adapter.
        String jobName = webView.getTitle();
        PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter(jobName);
        printManager.print(jobName, printAdapter, new PrintAttributes.Builder().build());
    }
}
