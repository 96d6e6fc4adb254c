/*
 * Keeps a picked photo and video for verification and sends them through KycUploader, photo first
 * and video second. The status given to onUploadStatusChanged decides which parts submit still
 * sends and whether the picks alone make videoReady true. Each upload reads the content Uri into
 * bytes on the io scheduler, sends them, and reports on the main thread through uploadFinished or
 * uploadError. imageReady is posted true when an upload subscribes and set false when it fails.
 * All subscriptions are held in disposables, so cancelUploads can drop them.
 */
package io.totalcoin.feature.more.impl.presentation.kyc.upload

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.Single
import io.totalcoin.feature.more.impl.kyc.KycUploader
import io.totalcoin.feature.more.impl.kyc2.UploadStatus
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider
import io.totalcoin.lib.core.ui.viewmodel.DisposableViewModel
import io.totalcoin.lib.core.ui.viewmodel.SingleLiveEvent
import java.io.ByteArrayOutputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.util.concurrent.Callable

class UploadViewModel(
        private val kycRepository: KycUploader,
        private val rxSchedulersProvider: SchedulerProvider) : DisposableViewModel() {

    /**
     * Stays null until onUploadStatusChanged runs; while it is null, submit does nothing and
     * readiness only needs both Uris to be picked.
     */
    private var uploadStatus: UploadStatus? = null
    private var imageUri: Uri? = null
    private var videoUri: Uri? = null

    val imageReady = MutableLiveData<Boolean>()
    val videoReady = MutableLiveData<Boolean>()
    val uploadFinished = SingleLiveEvent<Void>()
    val uploadError = SingleLiveEvent<Throwable>()

    /**
     * Re-evaluates readiness on every pick, including a null pick that clears an earlier choice.
     */
    fun setImageUri(imageUri: Uri?) {
        this.imageUri = imageUri
        updateSubmitState()

    }

    fun setVideoUri(videoUri: Uri?) {
        this.videoUri = videoUri
        updateSubmitState()

    }

    /**
     * The status picks the steps. If both parts are uploaded, it only signals finish. If the photo
     * is uploaded but the video is not, or has no status, it sends the video. If the video is
     * uploaded but the photo is not, it sends the photo, then finishes. Otherwise it sends the
     * photo with postVideo as its callback, so the video starts only after the photo upload
     * completes.
     */
    fun submit(context: Context) {
        uploadStatus?.let { status ->
            when {
                (status.photoUploadStatus?.uploaded == true &&
                        status.videoUploadStatus?.uploaded == true) -> uploadFinished.call()
                (status.photoUploadStatus?.uploaded == true &&
                        (status.videoUploadStatus?.uploaded == false ||
                                status.videoUploadStatus == null)) -> postVideo(context)
                ((status.photoUploadStatus?.uploaded == false ||
                        status.photoUploadStatus == null) &&
                        status.videoUploadStatus?.uploaded == true) -> uploadImage(context) { it -> uploadFinished.call() }
                else -> uploadImage(context, ::postVideo)
            }
        }
    }

    fun cancelUploads() {
        disposables.clear()
    }

    /**
     * The parameter is non-null, so the check always runs. A status where both parts are already
     * uploaded ends the flow at once. videoReady is not recomputed here; it changes at the next
     * setImageUri or setVideoUri.
     */
    fun onUploadStatusChanged(uploadStatus: UploadStatus) {
        this.uploadStatus = uploadStatus
        uploadStatus?.let { status ->
            if (status.videoUploadStatus?.uploaded == true &&
                    status.photoUploadStatus?.uploaded == true) {
                uploadFinished.call()
            }
        }
    }

    /**
     * The callback runs on the main thread once sendImage completes, and gets the same context.
     * With a null callback, success has no further effect. With no imageUri, nothing is sent and
     * the callback never runs.
     */
    private fun uploadImage(context: Context, callback: ((Context) -> Unit)?) {
        imageUri?.let { uri ->
            disposables.add(
                    Single
                            .fromCallable(ImageBytesCallable(uri, this, context, callback))
                            .doOnSubscribe { imageReady.postValue(true) }
                            .subscribeOn(rxSchedulersProvider.io())
                            .observeOn(rxSchedulersProvider.io())
                            .flatMapCompletable { bytes ->
                                //TODO: make it work properly
                                kycRepository.sendImage(bytes)
                            }
                            .observeOn(rxSchedulersProvider.mainThread())
                            .subscribe(
                                    Action { callback?.invoke(context) },
                                    Consumer<Throwable> {
                                        // setValue is used rather than postValue because observeOn
                                        // has already moved this handler to the main thread.
                                        imageReady.setValue(false)
                                        uploadError.setValue(it)
                                    }))
        }
    }

    /**
     * This is always the last step of a submit, so its success emits uploadFinished directly.
     */
    private fun postVideo(context: Context) {
        videoUri?.let { uri ->
            disposables.add(
                    Single
                            .fromCallable(VideoBytesCallable(uri, this, context))
                            .doOnSubscribe { imageReady.postValue(true) }
                            .subscribeOn(rxSchedulersProvider.io())
                            .observeOn(rxSchedulersProvider.io())
                            .flatMapCompletable { bytes ->
                                //TODO: make it work properly
                                kycRepository.sendVideo(bytes)
                            }
                            .observeOn(rxSchedulersProvider.mainThread())
                            .subscribe(
                                    Action { uploadFinished.call() },
                                    Consumer<Throwable> {
                                        imageReady.setValue(false)
                                        uploadError.setValue(it)
                                    }))
        }

    }

    /**
     * Example: the status has the photo uploaded and the video not, and videoUri is null.
     * isVideoValid is false, so false is posted. After a video is picked, true is posted.
     */
    private fun updateSubmitState() {
        uploadStatus?.let {
            if (isImageValid() && isVideoValid())
                videoReady.postValue(true)
            else
                videoReady.postValue(false)
        } ?: let {
            if (imageUri != null && videoUri != null)
                videoReady.postValue(true)
            else
                videoReady.postValue(false)
        }
    }

    // Valid when the photo is already uploaded or a new one has been picked
    private fun isImageValid(): Boolean {
        return uploadStatus?.let {
            // Example: photo not uploaded and imageUri null gives false. Photo not uploaded but
            // imageUri set gives true. A set imageUri is ignored once the photo is uploaded.
            return if (it.photoUploadStatus?.uploaded == true || imageUri == null) it.photoUploadStatus?.uploaded == true else true
        } ?: return imageUri != null
    }

    // Valid when the video is already uploaded or a new one has been picked
    private fun isVideoValid(): Boolean {
        return uploadStatus?.let {
            return if (it.videoUploadStatus?.uploaded == true || videoUri == null) it.videoUploadStatus?.uploaded == true else true
        } ?: let {
            return videoUri != null
        }
    }

    /**
     * Runs inside fromCallable on the io scheduler, so the decoding stays off the main thread.
     */
    private class ImageBytesCallable(
            private val uri: Uri,
            private val uploadViewModel: UploadViewModel,
            private val context: Context,
            private val callback: ((Context) -> Unit)?) : Callable<ByteArray> {

        @Throws(FileNotFoundException::class)
        override fun call(): ByteArray {
            return readImageBytes()
        }

        private fun readImageBytes(): ByteArray {
            val bitmap = context.contentResolver.openInputStream(uri).use { BitmapFactory.decodeStream(it) }
            val bos = ByteArrayOutputStream()
            // Decodes and re-encodes the picked image as JPEG at quality 100, so the bytes sent
            // differ from the stored file's bytes.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos)
            return bos.toByteArray()
        }
    }


    /**
     * Unlike the image path, this sends the file's raw bytes unchanged and reads the whole file
     * into memory at once.
     */
    private class VideoBytesCallable(
            private val uri: Uri,
            private val uploadViewModel: UploadViewModel,
            private val context: Context) : Callable<ByteArray> {

        @Throws(IOException::class)
        override fun call(): ByteArray? {
            return readVideoBytes()
        }

        private fun readVideoBytes(): ByteArray? {
            // use closes the stream after reading; a null stream yields null instead of bytes.
            return context.contentResolver.openInputStream(uri).use { it?.readBytes() }
        }

    }
}
