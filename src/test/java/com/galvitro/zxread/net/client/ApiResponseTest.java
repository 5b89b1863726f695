package com.galvitro.zxread.net.client;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.Observable;
import org.junit.Test;

public class ApiResponseTest {

    private static List<String> callsFor(Observable<String> source) {
        List<String> calls = new ArrayList<>();
        // Observable.just and Observable.error emit on the subscribing thread, so every callback
        // has run before the list is returned.
        source.subscribe(new ApiResponse<String>() {
            @Override
            public void onReqSuccess(String result) {
                calls.add("success " + result);
            }

            @Override
            public void onReqFailed(String errMsg) {
                calls.add("failed " + errMsg);
            }

            @Override
            public void onReqComplete() {
                calls.add("complete");
            }
        });
        return calls;
    }

    @Test
    public void successThenComplete() {
        assertEquals(Arrays.asList("success ok", "complete"), callsFor(Observable.just("ok")));
    }

    @Test
    public void failureIsAlsoFollowedByComplete() {
        // onReqComplete follows onReqFailed too, so clean-up placed there runs on both paths.
        assertEquals(Arrays.asList("failed timeout", "complete"),
                callsFor(Observable.error(new IOException("timeout"))));
    }
}
