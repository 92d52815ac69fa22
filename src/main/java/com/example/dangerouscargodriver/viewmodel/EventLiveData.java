/*
 * Counts every setValue in version and wraps each observer in a lambda that records the count at
 * subscribe time. The lambda passes a value on only once version has moved past that count. A
 * value already held when observe is called is skipped, although LiveData would otherwise replay
 * it at once.
 */
package com.example.dangerouscargodriver.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

/** An event: an observer gets only the values set after it started observing. */
public class EventLiveData<T> extends MutableLiveData<T> {
    private int version;

    @Override
    public void setValue(T value) {
        version++;
        super.setValue(value);
    }

    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        int start = version;
        super.observe(owner, value -> {
            if (version > start) observer.onChanged(value);
        });
    }
}
