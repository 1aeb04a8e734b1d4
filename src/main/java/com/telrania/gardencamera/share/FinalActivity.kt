/*
 * Ending screen for an image whose path, orientation and save-mode flag arrive in the launching
 * intent. onCreate wires every button, sets up a snapping banner recycler and shows a
 * non-cancelable rating dialog until one of its buttons stores count=1 in this activity's
 * preferences. The share buttons turn imagePath into a content URI through the FileProvider from
 * API 24 on, or into a file URI below that, and pass it to other apps. NativeAdLoader gets this
 * activity as its listener, and its more-apps result comes back through onMoreAppsLoaded, which
 * fills the same recycler. Back press asks for confirmation before finishing.
 */
package com.telrania.gardencamera.share

import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.graphics.BitmapFactory
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.core.net.toUri
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.PagerSnapHelper
import ads.NativeAdLoader
import com.telrania.gardencamera.R
import com.facebook.share.ShareApi
import com.facebook.share.model.SharePhoto
import com.facebook.share.model.SharePhotoContent
import java.io.File
import adapter.MoreAppsAdapter
import model.MoreAppsModel

class FinalActivity : Activity(), NativeAdLoader.Listener {
    private lateinit var preferences: SharedPreferences
    /**
     * Assigned fresh from preferences.edit() each time a rating-dialog button is pressed; nothing
     * else reads it.
     */
    private lateinit var editor: SharedPreferences.Editor
    /**
     * The !! accesses in onCreate and onMoreAppsLoaded assume the layout contains rv_banner;
     * onDestroy clears its adapter.
     */
    private var recyclerView: RecyclerView? = null
    private lateinit var ratingDialog: Dialog
    /**
     * Null when the launching intent has no path extra; then shareImage does nothing and the
     * Facebook and Instagram buttons show their not-available toast.
     */
    private var imagePath: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The caller can choose the screen orientation through this extra; portrait is used when
        // the extra is missing.
        this.requestedOrientation = intent.getIntExtra(
            "android.intent.extra.IMAGE_ORIENTATION",
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        )
        setContentView(R.layout.activity_final)

        // The result is delivered later through onMoreAppsLoaded on this instance.
        NativeAdLoader(this@FinalActivity).load()

        this.imagePath = intent.getStringExtra("android.intent.extra.IMAGE_PATH")

        if (!intent.getBooleanExtra(
                SAVE_MODE_EXTRA,
                true
            )
        ) findViewById<View>(R.id.text_stg).visibility = View.GONE

        // Setting banner snappy recyclerview
        recyclerView = findViewById(R.id.rv_banner)
        recyclerView!!.isNestedScrollingEnabled = false
        // PagerSnapHelper makes a fling settle with one item centred, which gives the banner list
        // page-by-page scrolling.
        val snapHelper = BannerSnapHelper()
        snapHelper.attachToRecyclerView(recyclerView)

        // Animation
        AnimationUtils.loadAnimation(this, R.anim.shake)

        // Rating dialog
        ratingDialog = Dialog(this)
        ratingDialog.setContentView(R.layout.dialog_rating)
        // Back presses and outside taps do not close it; only its two buttons dismiss it, through
        // sendSuggestion or rateApp.
        ratingDialog.setCancelable(false)
        // getPreferences returns a file private to this activity class, so the count key is not
        // shared with other activities.
        preferences = this.getPreferences(Context.MODE_PRIVATE)
        val count = preferences.getInt("count", 0)
        // count stays 0 until sendSuggestion or rateApp writes 1, so the dialog appears on every
        // visit until the user presses one of its buttons.
        if (count == 0) ratingDialog.show()

        // Checking Internet connection
        if (!isNetworkAvailable) {
            // Offline, the native ad container is hidden and a toast is shown, but every button
            // below is still wired.
            findViewById<View>(R.id.ll_native_ad).visibility = View.GONE
            showToast(resources.getString(R.string.enable_internet))
        }
        // These buttons live in the dialog's own layout, so they are looked up on ratingDialog
        // rather than on the activity.
        ratingDialog.findViewById<View>(R.id.btSuggestions)
            // Sending email suggestions
            .setOnClickListener { view: View -> sendSuggestion(this@FinalActivity, view) }
        ratingDialog.findViewById<View>(R.id.btRating)
            // play store rating
            .setOnClickListener { view: View -> rateApp(this@FinalActivity, view) }
        findViewById<View>(R.id.ll_gallery)
            // Return to gallery
            .setOnClickListener { view: View -> returnToGallery(this@FinalActivity, view) }
        findViewById<View>(R.id.ll_facebook)
            // Facebook outside social
            .setOnClickListener { view: View -> shareToFacebook(this@FinalActivity, view) }
        findViewById<View>(R.id.ll_instagram)
            // Instagram outside social
            .setOnClickListener { view: View -> shareToInstagram(this@FinalActivity, view) }
        findViewById<View>(R.id.ll_share)
            // Share image to any media
            .setOnClickListener { view: View -> shareImage(this@FinalActivity, view) }
        findViewById<View>(R.id.ll_more)
            // More apps
            .setOnClickListener { view: View -> openDeveloperPage(this@FinalActivity, view) }
    }

    /**
     * Each tapped item passes its package name to openAppPage, which opens that app's store page.
     */
    override fun onMoreAppsLoaded(moreAppsModel: MoreAppsModel) {
        // Setting up recyclerview adapter with received apps info
        val adapter = MoreAppsAdapter(
            layoutInflater,
            R.layout.item_more_apps_exit,
            moreAppsModel
        ) { packageName: String ->
            openAppPage(
                this@FinalActivity,
                packageName
            )
        }
        // A four-column grid replaces any previous layout manager; the snap helper attached in
        // onCreate stays on the same recycler.
        recyclerView!!.layoutManager = GridLayoutManager(applicationContext, 4)
        recyclerView!!.adapter = adapter
    }

    /**
     * Back never finishes directly: Exit in the non-cancelable dialog calls finish(), and Cancel
     * only closes the dialog.
     */
    override fun onBackPressed() {
        val exitDialog = AlertDialog.Builder(this)
        exitDialog.setTitle("Exit")
            .setMessage("Are you sure want to exit?")
            .setCancelable(false)
            .setPositiveButton(
                "Exit"
            ) { dialogInterface: DialogInterface, i: Int ->
                this@FinalActivity.exitActivity(
                    dialogInterface,
                    i
                )
            }
            .setNegativeButton(
                "Cancel"
            ) { dialogInterface: DialogInterface, i: Int ->
                this@FinalActivity.cancelDialog(
                    dialogInterface,
                    i
                )
            }
        val alertDialog = exitDialog.create()
        alertDialog.show()
    }

    /**
     * Clearing the adapter drops the recycler's reference to it and its click lambda. Dismissing a
     * dialog that is still showing before destruction avoids a leaked-window error.
     */
    override fun onDestroy() {
        recyclerView?.adapter = null
        if (ratingDialog.isShowing) ratingDialog.dismiss()
        super.onDestroy()
    }

    private fun exitActivity(dialogInterface: DialogInterface, i: Int) {
        this@FinalActivity.finish()
    }

    private fun cancelDialog(dialogInterface: DialogInterface, i: Int) {
        dialogInterface.cancel()
    }

    /**
     * Marks the rating prompt as handled with count=1 (apply writes asynchronously), then builds a
     * plain-text send intent with a fixed recipient and the app name plus " Suggestions" as
     * subject.
     */
    private fun sendSuggestion(finalActivity: FinalActivity, view: View) {
        editor = preferences.edit()
        editor.putInt("count", 1)
        editor.apply()
        val emailIntent = Intent(Intent.ACTION_SEND)
        // The intent does not have a URI, so declare the "text/plain" MIME type
        emailIntent.type = "text/plain"
        emailIntent.putExtra(
            Intent.EXTRA_EMAIL,
            arrayOf("feedback@mail.example")
        ) // recipients
        emailIntent.putExtra(
            Intent.EXTRA_SUBJECT,
            resources.getString(R.string.app_name) + " Suggestions"
        )
        // Pinned to one mail app. If that app does not resolve, the pin is dropped so the chooser
        // offers any mail app.
        emailIntent.setPackage("com.google.android.gm")
        // Verify that the intent will resolve to an activity
        if (emailIntent.resolveActivity(packageManager) == null) {
            emailIntent.setPackage(null)
            val chooser = Intent.createChooser(emailIntent, "Choose an Email client:")
            finalActivity.startActivity(chooser)
        } else startActivity(emailIntent)
        // Runs on both branches, after the mail intent or the chooser has been started.
        ratingDialog.dismiss()
    }

    /**
     * Writes count=1 first, then tries the market: scheme, which only a store app handles. If no
     * activity accepts it, the same details page is opened as an https URL by whatever handles web
     * links.
     */
    private fun rateApp(finalActivity: FinalActivity, view: View) {
        editor = preferences.edit()
        editor.putInt("count", 1)
        editor.apply()
        val appPackageName = finalActivity.packageName
        try {
            finalActivity.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$appPackageName")
                )
            )
        } catch (anf: ActivityNotFoundException) {
            finalActivity.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
                )
            )
        }
        ratingDialog.dismiss()
    }

    private fun returnToGallery(finalActivity: FinalActivity, view: View) {
        finalActivity.finish()
    }

    private fun shareToFacebook(finalActivity: FinalActivity, view: View) {
        if (isNetworkAvailable) {
            if (isAppInstalled("com.facebook.katana") && imagePath != null) {
                try {
                    val shareIntent = Intent(Intent.ACTION_SEND)
                    shareIntent.type = "image/jpeg"
                    val photoURI = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        FileProvider.getUriForFile(
                            finalActivity, finalActivity.packageName + ".provider",
                            File(imagePath))
                    } else {
                        Uri.fromFile(File(imagePath))
                    }
                    shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI)
                    shareIntent.setPackage("com.facebook.katana")
                    // Only when the Facebook package can take the intent is the photo first posted
                    // through the SDK, after which the app's share screen is opened as well.
                    if (shareIntent.resolveActivity(packageManager) != null) {
                        shareToFacebookSdk()
                        startActivity(shareIntent)
                    } else {
                        showToast("Facebook app not available")
                    }
                } catch (e: ActivityNotFoundException) {
                    showToast("Unable to find play store app")
                }
            }
            else {
                showToast("Facebook app not available")
            }
        }
        else {
            showToast("please enable internet")
        }
    }

    /**
     * Uses the same gating and URI choice as shareToFacebook. startActivity has no resolve check
     * here, so a package that cannot take the intent lands in the ActivityNotFoundException catch.
     */
    private fun shareToInstagram(finalActivity: FinalActivity, view: View) {
        if (isNetworkAvailable) {
            if (isAppInstalled("com.instagram.android") && imagePath != null) {
                try {
                    val shareIntent = Intent(Intent.ACTION_SEND)
                    shareIntent.type = "image/jpeg"
                    val photoURI = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        FileProvider.getUriForFile(
                            finalActivity, finalActivity.packageName + ".provider",
                            File(imagePath))
                    } else {
                        Uri.fromFile(File(imagePath))
                    }
                    shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI)
                    shareIntent.setPackage("com.instagram.android")
                    startActivity(shareIntent)
                } catch (e: ActivityNotFoundException) {
                    showToast("Unable to find play store app")
                }
            }
            else {
                showToast("Instagram app not available")
            }
        }
        else {
            showToast("please enable internet")
        }
    }

    /**
     * Does nothing when imagePath is null. Otherwise a chooser lets the user pick any app that
     * accepts image/png, with the app name in the subject; the URI form depends on the API level,
     * as the branches below show.
     */
    private fun shareImage(finalActivity: FinalActivity, view: View) {
        if (imagePath != null) {
            val share = Intent(Intent.ACTION_SEND)
            share.putExtra("sms/body", "MyFile")
            share.type = "image/png"
            share.putExtra(
                Intent.EXTRA_SUBJECT,
                "Made with Android App -" + resources.getString(R.string.app_name) + "... "
            )
            // From API 29 on, the file path is shared through the FileProvider as a content URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // A null URI skips the chooser silently, and any exception is only printed, with
                // no toast.
                try {
                    val uri = FileProvider.getUriForFile(finalActivity, packageName + ".provider", File(imagePath))
                    if (uri != null) {
                        share.putExtra(
                            Intent.EXTRA_STREAM,
                            uri
                        )
                        finalActivity.startActivity(
                            Intent.createChooser(
                                share,
                                getString(R.string.share_image_by)
                            )
                        )
                    }
                } catch (t: Exception) {
                    t.printStackTrace()
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    try {
                        val photoURI = FileProvider.getUriForFile(
                            finalActivity, packageName + ".provider",
                            File(imagePath)
                        )
                        share.putExtra(Intent.EXTRA_STREAM, photoURI)
                        finalActivity.startActivity(
                            Intent.createChooser(
                                share,
                                getString(R.string.share_image_by)
                            )
                        )
                    } catch (t: Exception) {
                        t.printStackTrace()
                        Toast.makeText(finalActivity, R.string.unable_to_share, Toast.LENGTH_SHORT)
                            .show()
                    }
                } else {
                    try {
                        // The URI is built by prefixing the path, so /sdcard/a.png becomes
                        // file:/sdcard/a.png.
                        val uri = ("file:" + File(imagePath)).toUri()
                        share.putExtra(Intent.EXTRA_STREAM, uri)
                        finalActivity.startActivity(
                            Intent.createChooser(
                                share,
                                getString(R.string.share_image_by)
                            )
                        )
                    } catch (t: Exception) {
                        t.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * Pinning the intent to the Play Store package means only that app may handle it; without it,
     * the launch throws and a toast is shown.
     */
    private fun openDeveloperPage(finalActivity: FinalActivity, view: View) {
        if (isNetworkAvailable) {
            try {
                finalActivity.startActivity(Intent(Intent.ACTION_VIEW).apply {
                    data = Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio")
                    `package` = "com.android.vending"
                })
            } catch (e: ActivityNotFoundException) {
                showToast("Unable to find play store app")
            }
        }
        else {
            showToast("please enable internet")
        }
    }

    /**
     * Forwards the package name of a tapped more-apps item to openPlayStore on the given activity.
     */
    private fun openAppPage(finalActivity: FinalActivity, packageName: String) {
        finalActivity.openPlayStore(packageName)
    }

    /**
     * The URL is https, but the package pin restricts handling to the Play Store app. No browser
     * fallback is tried, so a missing store only produces a toast.
     */
    private fun openPlayStore(packageName: String) {
        try {
            startActivity(Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                `package` = "com.android.vending"
            })
        } catch (e: ActivityNotFoundException) {
            showToast("Unable to find play store app")
        }
    }

    /**
     * Scans every application returned for the package name, matching case-insensitively; a
     * disabled app counts as not installed.
     */
    private fun isAppInstalled(packageName: String): Boolean {
        val applications = packageManager.getInstalledApplications(0)
        for (app in applications) {
            if (app.packageName.equals(packageName, ignoreCase = true)
                && app.enabled
            ) {
                return true
            }
        }
        return false
    }

    /**
     * Recomputed on every read: false when there is no active network or it is not connected.
     */
    private val isNetworkAvailable: Boolean
        get() {
            val connectivityManager = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
            val info = connectivityManager.activeNetworkInfo
            return info != null && info.isConnected
        }

    /**
     * This method is used to share photo via facebook sdk
     */
    private fun shareToFacebookSdk() {
        // decodeFile returns null when the file cannot be decoded, and the bitmap goes to the
        // builder unchecked. ShareApi.share gets no callback, so the post's outcome is not
        // reported here.
        val bitmap = BitmapFactory.decodeFile(imagePath)
        val photo = SharePhoto.Builder()
            .setBitmap(bitmap)
            .setCaption("Give me my code or I will ... you know, do that thing you don't like!")
            .build()
        val content = SharePhotoContent.Builder().addPhoto(photo).build()
        ShareApi.share(content, null)
    }

    // This class is used to snap recyclerview
    class BannerSnapHelper : PagerSnapHelper()

    // This method is used to show toast message
    private fun showToast(toastMessage: String?) {
        /**
         * Every user-facing message in this class goes through here except the unable_to_share
         * toast in shareImage.
         */
        Toast.makeText(this, toastMessage, Toast.LENGTH_SHORT).show()
    }

    companion object {
        /**
         * Read with a default of true, so the text_stg view is hidden only when a caller
         * explicitly passes false.
         */
        const val SAVE_MODE_EXTRA = "android.intent.extra.SAVE_MODE"
    }
}
