package io.totalcoin.feature.more.impl.presentation.kyc.upload

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import io.totalcoin.feature.more.impl.R
import io.totalcoin.feature.more.impl.binding.ActivityKycUploadBinding
import io.totalcoin.feature.more.impl.data.MoreKycApi
import io.totalcoin.feature.more.impl.kyc.KycRepositoryImpl
import io.totalcoin.feature.more.impl.models.UploadStatus
import io.totalcoin.feature.more.impl.presentation.kyc.upload.sent.FileSentDialog
import io.totalcoin.lib.core.base.component.BaseCoreApi
import io.totalcoin.lib.core.base.di.FeatureUtils
import io.totalcoin.lib.core.base.support.ValueCallback
import io.totalcoin.lib.core.ui.dialog.BaseScreenActivity
import io.totalcoin.lib.core.ui.util.ViewHelper
import io.totalcoin.lib.core.ui.util.ViewUtils
import io.totalcoin.feature.network.api.di.NetworkApi
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class KycUploadActivity : BaseScreenActivity() {

    private val buttonsToToggle: MutableList<View> = arrayListOf()

    private lateinit var binding: ActivityKycUploadBinding

    private lateinit var viewModel: UploadViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityKycUploadBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Must run before setupViews, which reads the lateinit filesUploadStatus and would throw
        // if it were not yet set.
        readFilesUploadStatus()
        this.setupViews()
        this.observeViewModel()
    }

    override fun onInitViews() {
        val baseCoreApi = FeatureUtils.getFeature(this, BaseCoreApi::class.java)
        val api = FeatureUtils.getFeature(this, NetworkApi::class.java)

        // A separate Retrofit instance aimed at the KYC base URL, reusing the shared Gson and the
        // user HTTP client.
        val kycApi = Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create(api.gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .baseUrl(api.urlProducer().kycBaseUrl())
            .client(api.userHttpClient)
            .build()
            .create(MoreKycApi::class.java)

        val kycRepository = KycRepositoryImpl(
            kycApi,
            api.requestRepeater(),
            baseCoreApi.rxSchedulersProvider()
        )

        viewModel = ViewModelProviders.of(
            this,
            UploadViewModelFactory(kycRepository, baseCoreApi.rxSchedulersProvider())
        )[UploadViewModel::class.java]
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or a result without a content URI is ignored, so earlier selections
        // stay as they were.
        if (resultCode != Activity.RESULT_OK || data == null || data.data == null) return
        // Request codes 1 and 2 must match the ones passed to startActivityForResult for the photo
        // and video pickers.
        when (requestCode) {
            1 -> {
                onPhotoPicked(data.data!!)
            }
            2 -> {
                onVideoPicked(data.data!!)
            }
            else -> Unit
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Pending uploads are cancelled when the user leaves, including through the toolbar's
        // navigation button.
        viewModel.cancelUploads()
    }

    private fun setupViews() {

        binding.toolbar.setNavigationOnClickListener {
            this.onBackPressed()
        }

        binding.uploadPhotoButton.setOnClickListener {
            Intent(Intent.ACTION_GET_CONTENT).apply {
                type = "image/*"
            }.also {
                startActivityForResult(it, 1)
            }
        }

        binding.uploadVideoButton.setOnClickListener {
            Intent(Intent.ACTION_GET_CONTENT).apply {
                type = "video/*"
            }.also {
                startActivityForResult(it, 2)
            }
        }

        // Stays disabled until isContinueEnabled emits.
        binding.continueButton.isEnabled = false

        ViewHelper.setDrawableLeft(
            binding.titleTextView,
            R.drawable.ic_for_verification_vector,
            R.color.transparent
        )

        binding.photoUploadedButton.apply {
            ViewHelper.setDrawablesLeftRight(
                this,
                R.drawable.ic_green_check_vector,
                R.drawable.ic_gray_cross_vector
            )

            // Tapping the picked-file chip drops the selection: clears its label, nulls the URI in
            // the view model and shows the upload button again.
            setOnClickListener {
                text = ""
                viewModel.setImageUri(null)
                setPhotoUploaded(false)
            }
        }

        binding.videoUploadedButton.apply {
            ViewHelper.setDrawablesLeftRight(
                this,
                R.drawable.ic_green_check_vector,
                R.drawable.ic_gray_cross_vector
            )

            setOnClickListener {
                text = ""
                viewModel.setVideoUri(null)
                setVideoUploaded(false)
            }
        }

        binding.continueButton.setOnClickListener {
            viewModel.submit(this@KycUploadActivity)
        }

        // These four buttons are enabled or disabled together by setLoading.
        buttonsToToggle.add(binding.uploadPhotoButton)
        buttonsToToggle.add(binding.uploadVideoButton)

        buttonsToToggle.add(binding.photoUploadedButton)
        buttonsToToggle.add(binding.videoUploadedButton)

        binding.run {
            // A photo already uploaded hides the whole photo section; a null status counts as not
            // uploaded.
            if (filesUploadStatus.photoUploadStatus?.uploaded == true) {
                photoUploadLayout.visibility = View.GONE
            } else {
                photoUploadLayout.visibility = View.VISIBLE
            }
        }

        binding.run {
            // Same rule for the video section.
            if (filesUploadStatus.videoUploadStatus?.uploaded == true) {
                videoUploadLayout.visibility = View.GONE
            } else {
                videoUploadLayout.visibility = View.VISIBLE
            }
        }
    }

    private fun observeViewModel() {
        viewModel.imageReady.observe(this, Observer {
            setLoading(it)
        })

        viewModel.uploadError.observe(this, Observer {
            setError(it)
        })

        viewModel.videoReady.observe(this, Observer {
            binding.continueButton.isEnabled = it
        })

        // Every completed upload opens the confirmation dialog.
        viewModel.uploadFinished.observe(this, Observer {
            FileSentDialog.show(this)
        })
    }

    /**
     * The label and visibility are updated before the URI reaches the view model.
     */
    private fun onPhotoPicked(uri: Uri) {
        binding.photoUploadedButton.text = getFileName(uri)
        setPhotoUploaded(true)
        viewModel.setImageUri(uri)
    }

    private fun onVideoPicked(uri: Uri) {
        binding.videoUploadedButton.text = getFileName(uri)
        setVideoUploaded(true)
        viewModel.setVideoUri(uri)
    }

    /**
     * Returns an empty string when the provider gives no cursor.
     */
    private fun getFileName(uri: Uri): String =
        contentResolver.query(uri, null, null, null, null)?.use { cursor ->
            val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            cursor.moveToFirst()
            cursor.getString(nameIndex)
        } ?: ""

    private fun setPhotoUploaded(isUploaded: Boolean) {
        if (isUploaded) {
            binding.uploadPhotoButton.visibility = View.GONE
            binding.photoUploadedButton.visibility = View.VISIBLE
        } else {
            binding.uploadPhotoButton.visibility = View.VISIBLE
            binding.photoUploadedButton.visibility = View.GONE
        }
    }

    private fun setVideoUploaded(isUploaded: Boolean) {
        if (isUploaded) {
            binding.uploadVideoButton.visibility = View.GONE
            binding.videoUploadedButton.visibility = View.VISIBLE
        } else {
            binding.uploadVideoButton.visibility = View.VISIBLE
            binding.videoUploadedButton.visibility = View.GONE
        }
    }

    /**
     * While loading, the progress bar replaces the continue button.
     */
    private fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            binding.progressBar.visibility = View.VISIBLE
            binding.continueButton.visibility = View.GONE
        } else {
            binding.progressBar.visibility = View.GONE
            binding.continueButton.visibility = View.VISIBLE
        }

        // Upload buttons stay disabled while a request is running
        ViewUtils.forEachView(buttonsToToggle, object : ValueCallback<View> {
            override fun accept(view: View) {
                view.isEnabled = !isLoading
            }
        })
    }

    companion object {
        private const val EXTRA_FILES_UPLOAD_STATUS = "EXTRA_FILES_UPLOAD_STATUS"

        @JvmStatic
        fun start(context: Context, filesUploadStatus: UploadStatus) {
            val i = Intent(context, KycUploadActivity::class.java)
            // Stored as Serializable; readFilesUploadStatus reads it back with
            // getSerializableExtra under the same key.
            i.putExtra(EXTRA_FILES_UPLOAD_STATUS, filesUploadStatus)
            context.startActivity(i)
        }
    }

    private fun readFilesUploadStatus() {
        // Throws when the extra is missing or null, so this screen must be opened through start().
        filesUploadStatus = (intent?.getSerializableExtra(EXTRA_FILES_UPLOAD_STATUS) as UploadStatus?)
            ?: throw NullPointerException("null cannot be cast to non-null type io.totalcoin.feature.more.impl.models.UploadStatus")
        viewModel.onUploadStatusChanged(filesUploadStatus)
    }

    private lateinit var filesUploadStatus: UploadStatus
}
