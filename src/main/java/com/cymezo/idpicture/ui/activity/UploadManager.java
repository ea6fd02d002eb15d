package com.cymezo.idpicture.ui.activity;

import com.cymezo.idpicture.App;
import com.cymezo.idpicture.base.BaseActivity;
import com.cymezo.idpicture.bean.PostUploadResult;
import com.cymezo.idpicture.http.RxSchedulers;

import java.io.IOException;

import io.reactivex.Observable;
import io.reactivex.Observer;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads the images of ConfirmOrderActivity's print order to the slot the server granted: the
 * back image to the slot's url (the file its image key names), the mask beside it (url + "-mask").
 * The upload starts once the back image is added, off the main thread; the subscriber hears the
 * slot back on the main thread, and the subscription joins the attached screen's disposables.
 */
final class UploadManager {

    private BaseActivity activity;
    private PostUploadResult result;
    private Observer<PostUploadResult> observer;
    private byte[] maskImage;

    static UploadManager get() {
        return new UploadManager();
    }

    UploadManager attach(BaseActivity activity) {
        this.activity = activity;
        return this;
    }

    UploadManager withResult(PostUploadResult result) {
        this.result = result;
        return this;
    }

    UploadManager subscribe(Observer<PostUploadResult> observer) {
        this.observer = observer;
        return this;
    }

    UploadManager addMaskImage(byte[] maskImage) {
        this.maskImage = maskImage;
        return this;
    }

    void addBackImage(byte[] backImage) {
        Observable.fromCallable(() -> {
                    put(result.getUrl(), backImage);
                    put(result.getUrl() + "-mask", maskImage);
                    return result;
                })
                .compose(RxSchedulers.<PostUploadResult>ioToMain())
                .doOnSubscribe(activity.getCompositeDisposable()::add)
                .subscribe(observer);
    }

    private static void put(String url, byte[] bytes) throws IOException {
        Request request = new Request.Builder().url(url).put(RequestBody.create(null, bytes)).build();
        try (Response response = App.getInstance().getHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful()) throw new IOException("upload failed: " + response.code());
        }
    }
}
