/*
 * Stands in for the app-alliance SDK's Result: the partner apps a query found.
 */
package com.qihoo.alliance;

import java.util.ArrayList;
import java.util.List;

public class Result {
    public List<AppInfo> appList = new ArrayList<>();
}
