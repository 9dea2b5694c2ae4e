/*
 * Lets a user set a profile picture from the gallery or the camera and uploads it to the server.
 * Clicks go through permission checks to one of three sources: the system picker (request 1018),
 * the camera writing into a FileProvider URI (1020), or ImagePickerHelper. For ImagePickerHelper,
 * onActivityResult reads the file under request 2404. Picker and camera images are downscaled to
 * 700 px wide and saved as PNG, then shown and passed to uploadProfilePicture.
 * ProfileUploadCallback then stores the new links and calls goHome.
 */
package com.bralevia.matrubharti.login

import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.READ_MEDIA_IMAGES
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Base64
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import app.base.BaseActivity
import app.base.ResourceIds
import app.dialog.LoaderDialog
import app.resids.ImagePickerHelper
import com.bumptech.glide.Glide
import com.bralevia.matrubharti.HomeActivity
import com.bralevia.matrubharti.R
import com.bralevia.matrubharti.common.DateFormatUtils
import com.bralevia.matrubharti.common.MessageHelper
import com.bralevia.matrubharti.common.UserPrefs
import com.bralevia.matrubharti.common.setTransparentStatusBar
import com.bralevia.matrubharti.ws.ApiFactory
import de.hdodenhof.circleimageview.CircleImageView
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import kotlin.math.roundToInt
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class UpdateProfilePictureActivity : BaseActivity() {
    /**
     * Created in onCreate, shown by uploadProfilePicture and dismissed by ProfileUploadCallback.
     */
    internal var progressDialog: LoaderDialog? = null
    private lateinit var session: UserPrefs
    /**
     * Cleared by ProfileUploadCallback after a successful upload.
     */
    internal var uploading = false
    private var hasPhoto: Boolean = false
    private var photoFile: File? = null
    /**
     * Target URI handed to the camera, read back when request 1020 returns.
     */
    private var photoUri: Uri? = null

    /**
     * Creates an empty, uniquely named .jpg in the app's external Pictures directory for the
     * camera to fill. createTempFile inserts random digits between the JPEG_<millis>_ prefix and
     * the suffix. Returns null if creation throws IOException.
     */
    private fun createImageFile(): File? {
        val timeStamp = "JPEG_" + System.currentTimeMillis() + "_"
        val storageDir =
            getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        var image: File? = null
        try {
            image = File.createTempFile(
                timeStamp,  /* prefix */
                ".jpg",  /* suffix */
                storageDir /* directory */
            )
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return image
    }

    /**
     * Shows the image at path in the profile view with Glide, falling back to the round
     * placeholder, then uploads that same file. A missing file is first created empty.
     */
    private fun showProfileImage(path: String) {
        val file = File(path)
        if (!file.exists()) {
            try {
                file.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        Glide.with(this).load(Uri.fromFile(file)).error(R.drawable.ic_placeholder_user_round)
            .placeholder(R.drawable.ic_placeholder_user_round).centerInside()
            .into(findViewById<View>(ResourceIds.profileImage) as CircleImageView)
        uploadProfilePicture(file)
    }

    /**
     * Encodes as PNG, which is lossless, so the quality argument 100 has no effect. A null bitmap
     * throws at the !!.
     */
    private fun toPngBytes(bitmap: Bitmap?): ByteArray {
        val baos = ByteArrayOutputStream()
        bitmap!!.compress(Bitmap.CompressFormat.PNG, 100, baos)
        return baos.toByteArray()
    }

    /**
     * Decodes the image behind uri and scales it to 700 px wide while keeping its aspect ratio. It
     * writes the result as PNG under filesDir with a timestamped name and passes the path to
     * showProfileImage. Example: a 1400x1050 image has ratio 1.333, giving height 700 / 1.333 =
     * 525. On FileNotFoundException or IOException the error is only logged, and nothing is shown
     * or uploaded.
     */
    private fun processImageUri(uri: Uri) {
        try {
            val inputStream = contentResolver.openInputStream(uri)
            val d = Drawable.createFromStream(inputStream, "mb_profile") as BitmapDrawable
            val oldBm = d.bitmap
            val aspectRatio: Float =
                oldBm.width / oldBm.height.toFloat()
            val width = 700
            val height = (width / aspectRatio).roundToInt()
            val scaleWidth = (width / oldBm.width).toFloat()
            val scaleHeight =
                (height / oldBm.height).toFloat()
            val matrix =
                Matrix()
            matrix.postScale(scaleWidth, scaleHeight)
            // resize the bit map

            // recreate the new Bitmap
            val bmp = Bitmap.createScaledBitmap(oldBm, width, height, false)
            val byteArray = toPngBytes(bmp)
            val base64 = Base64.encodeToString(byteArray, Base64.DEFAULT)
            val imagePath = File(
                filesDir.absoluteFile,
                "mb_profile" + DateFormatUtils.getTimestamp() + ".png"
            )
            // Removes any file with the same name so the write starts from a fresh file.
            if (imagePath.exists()) {
                imagePath.delete()
            }
            if (!imagePath.exists()) {
                val status = imagePath.createNewFile()
                if (status) {
                    Log.i("TAG", "file created")
                }
            }
            val os = FileOutputStream(imagePath)
            os.write(byteArray)
            val selectedPath = imagePath.absolutePath
            showProfileImage(selectedPath)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    private fun initViews() {
        // Starts loading the stored picture; the gender switch below then sets a resource image on
        // the same view.
        Glide.with(this).load(session.getNewUserPicture())
            .error(R.drawable.ic_placeholder_user_round)
            .placeholder(R.drawable.ic_placeholder_user_round).centerInside()
            .into(findViewById<View>(ResourceIds.profileImage) as CircleImageView)
        findViewById<AppCompatTextView>(ResourceIds.skipText).paintFlags =
            findViewById<AppCompatTextView>(ResourceIds.skipText).paintFlags or Paint.UNDERLINE_TEXT_FLAG
        findViewById<View>(ResourceIds.skipText).setOnClickListener { v: View ->
            openHomeOnClick(
                v
            )
        }
        // A missing extra defaults to 0, which selects the placeholder; 1 and 2 pick the male and
        // female images.
        val gender = intent.getIntExtra("isMale", 0)
        when (gender) {
            1 -> findViewById<CircleImageView>(ResourceIds.profileImage).setImageResource(R.drawable.ic_male_select)
            2 -> findViewById<CircleImageView>(ResourceIds.profileImage).setImageResource(R.drawable.ic_female_select)
            else -> {
                findViewById<CircleImageView>(ResourceIds.profileImage).setImageResource(R.drawable.ic_placeholder_user_round)
            }
        }
        findViewById<View>(ResourceIds.uploadLayout).setOnClickListener { v: View -> onPhotoAreaClick(v) }
        findViewById<View>(ResourceIds.galleryCard).setOnClickListener { v: View -> onGalleryClick(v) }
        findViewById<View>(ResourceIds.cameraCard).setOnClickListener { v: View -> onCameraClick(v) }
    }

    private fun openHomeOnClick(v: View) {
        goHome()
    }

    /**
     * Uploads the current photoFile only once hasPhoto is true; otherwise asks the user to select
     * a photo.
     */
    private fun onPhotoAreaClick(v: View) {
        if (hasPhoto) {
            uploadProfilePicture(photoFile)
        } else {
            showToastRes(R.string.select_photo)
        }
    }

    private fun onGalleryClick(v: View) {
        pickProfileImage()
    }

    private fun onCameraClick(v: View) {
        requestCameraPermission()
    }

    /**
     * Does nothing unless some app can handle ACTION_IMAGE_CAPTURE. The camera writes into
     * photoUri, and its result arrives under request code 1020.
     */
    private fun openCamera() {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(packageManager) != null) {
            // Create the File where the photo should go
            val photoFile = createImageFile()

            // The authority string must match a FileProvider declared for the app. The !! throws
            // if createImageFile returned null.
            photoUri = FileProvider.getUriForFile(
                this,
                "com.bralevia.matrubharti",
                photoFile!!
            )
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
            startActivityForResult(takePictureIntent, 1020)
        }
    }

    /**
     * System picker limited to images; the chosen content URI comes back as data.data under
     * request 1018.
     */
    private fun openGallery() {
        val photoPickerIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        photoPickerIntent.type = "image/*"
        startActivityForResult(photoPickerIntent, 1018)
    }


    /**
     * NEW_TASK with CLEAR_TASK empties the back stack, so home becomes the only screen and back
     * cannot return here.
     */
    internal fun goHome() {
        val intent = Intent(this, HomeActivity::class.java)
        intent.putExtra("showIntroTrailer", true)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        overridePendingTransition(R.anim.enter, R.anim.exit)
    }

    /**
     * From API 33 the system picker opens with no runtime permission check. Below 33, write and
     * read storage must both be granted to use ImagePickerHelper (gallery only, cropped, at most
     * 1080x1080). Otherwise both are requested under code 1111, whose grant calls this method
     * again.
     */
    private fun pickProfileImage() {
        val permission = if (Build.VERSION.SDK_INT >= 33) READ_MEDIA_IMAGES else READ_EXTERNAL_STORAGE
        if (Build.VERSION.SDK_INT >= 33) {
            openGallery()
        } else if (ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE) == PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, permission) == PERMISSION_GRANTED) {
            ImagePickerHelper.with(this).galleryOnly().crop().maxResultSize(1080, 1080).start()
        } else {
            ActivityCompat.requestPermissions(this, arrayOf(WRITE_EXTERNAL_STORAGE, permission), 1111)
        }
    }

    /**
     * Requests CAMERA under code 1112 if it is missing. The grant handler calls this method again,
     * which then opens the system camera on API 33+ or ImagePickerHelper's cropped camera below
     * it.
     */
    private fun requestCameraPermission() {
        val permission = arrayOf(CAMERA)
        if (ContextCompat.checkSelfPermission(this, CAMERA) != PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, permission, 1112)
        } else {
            if (Build.VERSION.SDK_INT >= 33) {
                openCamera()
            } else {
                ImagePickerHelper.with(this).cameraOnly().crop().maxResultSize(1080, 1080).start()
            }
        }
    }

    private fun handleBack() {}
    override fun onBackPressed() {
        handleBack()
    }

    private fun setupToolbar() {
        // Keeps the soft keyboard hidden whenever this window gains focus.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE or ActionBar.DISPLAY_SHOW_HOME)
            setTitle(resources.getString(R.string.profile))
        }
    }

    /**
     * Sends the file as multipart part user_pic, with the user id as a text/plain part plus the
     * effective locale. The reply goes to ProfileUploadCallback. Requires progressDialog from
     * onCreate, and a null file throws at the !!.
     */
    private fun uploadProfilePicture(photoFile: File?) {
        if (!isFinishing) progressDialog!!.show()
        val myUserPrefs = UserPrefs(baseContext)
        val requestBody = photoFile!!.asRequestBody("image/*".toMediaTypeOrNull())
        val photoRequestBody = MultipartBody.Part.createFormData("user_pic", photoFile.name, requestBody)
        val userIdRequestBody2 = myUserPrefs.getUserId().toString().toRequestBody("text/plain".toMediaTypeOrNull())
        ApiFactory.createBitesApi().setPicture(userIdRequestBody2, photoRequestBody, "API_KEY_PLACEHOLDER", myUserPrefs.getEffectiveLocale()).enqueue(ProfileUploadCallback(photoFile, this, myUserPrefs))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MessageHelper(this)
        // The dialog and prefs must exist before initViews wires the click handlers that use them.
        progressDialog = LoaderDialog(this)
        session = UserPrefs(this)
        setTransparentStatusBar(this)
        setContentView(R.layout.activity_update_profile_picture)
        setupToolbar()
        initViews()
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        val itemId = menuItem.itemId
        if (itemId == android.R.id.home) {
            handleBack()
            return true
        }
        return super.onOptionsItemSelected(menuItem)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                2404 -> {
                    val file = ImagePickerHelper.getFile(data)
                    Glide.with(this@UpdateProfilePictureActivity).load(file!!).error(R.drawable.ic_placeholder_user_round).placeholder(R.drawable.ic_placeholder_user_round).centerInside().into((findViewById<View>(ResourceIds.profileImage) as CircleImageView))
                    uploadProfilePicture(file)
                }
                1018 -> processImageUri(data!!.data!!)
                // The camera wrote to photoUri through EXTRA_OUTPUT, so that URI is processed
                // rather than data.
                1020 -> processImageUri(photoUri!!)
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            // Both requested permissions must be granted before the picker is retried.
            1111 -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                pickProfileImage()
            }
            1112 -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestCameraPermission()
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
