/* Stand-in for Glide's FutureTarget (see com/bumptech/glide/Glide.java): the pending result of a request. */
package com.bumptech.glide.request;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class FutureTarget<R> extends FutureTask<R> {
    public FutureTarget(Callable<R> callable) {
        super(callable);
    }
}
