// Stand-in for RxPermissions 0.10.x (com.tbruyelle.rxpermissions2.RxPermissionsFragment): the headless fragment that asks the system.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the pending requests. The answer for each name is read back from the permission state
 * once the system dialog returns.
 */
public class RxPermissionsFragment extends Fragment {

    private final Map<String, PublishSubject<Permission>> pending = new HashMap<>();

    private final ActivityResultLauncher<String[]> launcher = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(),
            result -> {
                for (String name : result.keySet()) {
                    PublishSubject<Permission> subject = pending.remove(name);
                    if (subject != null) {
                        boolean granted = isGranted(name);
                        subject.onNext(new Permission(name, granted,
                                !granted && shouldShowRequestPermissionRationale(name)));
                        subject.onComplete();
                    }
                }
            });

    Observable<Permission> request(String... permissions) {
        List<Observable<Permission>> answers = new ArrayList<>();
        List<String> toAsk = new ArrayList<>();
        for (String name : permissions) {
            if (isGranted(name)) {
                answers.add(Observable.just(new Permission(name, true, false)));
                continue;
            }
            PublishSubject<Permission> subject = pending.get(name);
            if (subject == null) {
                subject = PublishSubject.create();
                pending.put(name, subject);
                toAsk.add(name);
            }
            answers.add(subject);
        }
        // Subscribed eagerly, so answers arriving in any order are all kept.
        Observable<Permission> result = Observable.concatEager(answers);
        if (!toAsk.isEmpty()) {
            // The library asks through the fragment's requestPermissions and answers in
            // onRequestPermissionsResult; here the registered activity-result launcher asks.
            launcher.launch(toAsk.toArray(new String[0]));
        }
        return result;
    }

    private boolean isGranted(String name) {
        return ContextCompat.checkSelfPermission(requireContext(), name) == PackageManager.PERMISSION_GRANTED;
    }
}
