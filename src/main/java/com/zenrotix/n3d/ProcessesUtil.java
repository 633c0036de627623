/*
 * Scans running app processes for a non-system package whose name is on a case-insensitive
 * blacklist, and returns that app's display label. SetBlacks must be called before
 * CheckAndroidProcess, because blackList starts out null and the scan reads its size.
 */
package com.zenrotix.n3d;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;

import java.util.ArrayList;
import java.util.List;

public class ProcessesUtil {
    Context context;
    /**
     * Holds lowercased package names and is filled only by SetBlacks.
     */
    List<String> blackList;
    public ProcessesUtil(Context context){
        this.context = context;
    }
    public String CheckAndroidProcess() {
        PackageManager pm =   context.getPackageManager();
        // The process list comes from the AndroidProcesses library, and each entry is resolved to
        // its package below.
        List<AndroidAppProcess> processes = AndroidProcesses.getRunningAppProcesses();

        for (AndroidAppProcess process : processes)
        {
            ApplicationInfo appInfo =null;
            PackageInfo pkg = null;
            try {
                // A package that cannot be resolved is logged, and pkg stays null, so the process
                // is skipped.
                pkg = process.getPackageInfo(context, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // get info AndroidAppProcess
            appInfo = pkg != null ? pkg.applicationInfo : null;
            // filter system application
            if(appInfo != null) {
                // Skips this app's own package and any app with the FLAG_SYSTEM bit set.
                if (!context.getPackageName().equals(appInfo.packageName) && ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0)) {
                    for(int i=0;i<blackList.size();++i){
                        // Only the candidate is lowercased here, because SetBlacks already
                        // lowercased the list. For example, a running "Com.Example.Tool" matches
                        // an entry given as "COM.EXAMPLE.TOOL". The first match ends the scan.
                        if(appInfo.packageName.toLowerCase().equals(blackList.get(i))){
                            return pkg.applicationInfo.loadLabel(pm).toString();
                        }
                    }
                }
            }
        }
        // null means no blacklisted app was found running.
        return null;
    }

    /**
     * Replaces the whole blacklist. A null or empty array leaves the list empty, so later scans
     * match nothing.
     */
    public void SetBlacks(String[] blacks){
        if(null == blackList){
            blackList = new ArrayList<String>();
        }else{
            blackList.clear();
        }
        if(blacks != null && blacks.length > 0)
        {
            for(int i=0;i<blacks.length;++i){
                blackList.add(blacks[i].toLowerCase());
            }
        }
    }
}
