// Stand-in for Play services, written for this project: the result callback.
package com.google.android.gms.common.api;

public interface g<R> {
   void a(R result);
}
