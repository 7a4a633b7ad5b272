/*
 * Runs an invite screen that shares either an install link or a copy of the installed APK through
 * the system share sheet. On start, unless a short link was already made in this process, it
 * fetches the link from Firebase Realtime Database listeners or from SplashActivity.mixList,
 * chosen by the stored firebaseUseOrNot preference. A link flagged as not to be shown is first
 * wrapped in a long dynamic link and shortened. A banner image is shown from its URL cached in the
 * QutarAllValues preferences, then refreshed from the same source and written back. Two static
 * fields carry the link across instances, while a blocking dialog and a 20-second timer cover the
 * first load.
 */
package tech.velnolio.qutar.NavigiationDrawer;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;

import tech.velnolio.qutar.Network.NetworkError;
import tech.velnolio.qutar.R;
import tech.velnolio.qutar.SplashActivity;

public class Invite extends AppCompatActivity {


    /**
     * Blocking dialog for the initial load, separate from progressDialog, which covers a single
     * share tap.
     */
    private ProgressDialog bar;
    private RelativeLayout shareButton;
    private ProgressBar linkBar;
    private ImageView shareImage;
    private TextView sharelinkText,shareButtonText;
    /**
     * Static, so a link found by one instance is shown at once by the next in the same process. An
     * empty value means no link is known yet, which keeps linkBar visible in onCreate.
     */
    private static String urlLink="";
    private Button copyButton;
    /**
     * Static and set false only after a short link is made; from then on onStart skips the link
     * fetch. The direct-link branch leaves it true, so that link is fetched again on each start.
     */
    private static boolean firstTimeFlag=true;
    /**
     * Created anew in each onStart. It is cancelled once a link is shown or the banner image
     * settles; otherwise, after 20 seconds, it closes bar with a slow-connection toast.
     */
    private CountDownTimer countDownTimer;
    /**
     * A new dialog for each share tap, closed by sendInvitation or shareApkFile.
     */
    private ProgressDialog progressDialog;
    private final NetworkError internetCheck=new NetworkError();
    // The database listeners this screen added last. Each is removed before it is added again and
    // in onDestroy, so they neither pile up over restarts nor outlive the screen.
    private Firebase pathRef,linkRef,imageRef;
    private com.firebase.client.ValueEventListener pathListener,linkListener,imageListener;
    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Invite Friends");
        setSupportActionBar(toolbar);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The up arrow arrives in onOptionsItemSelected as android.R.id.home.
            Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        }
        // A banner ad 50 dp high, added to banner_container and requested at once.
        AdView adView = new AdView(this, "YOUR_FACEBOOK_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);

        // Find the Ad Container
        LinearLayout adContainer = findViewById(R.id.banner_container);

        // Add the ad view to your activity layout
        adContainer.addView(adView);

        // Request an ad
        adView.loadAd();

        linkBar=findViewById(R.id.linkProgressBar);
        shareButtonText=findViewById(R.id.shareButtonText);


        final RadioButton shareLinkButton=findViewById(R.id.shareLink);
        final RadioButton shareApkButton=findViewById(R.id.shareApk);

        shareImage=findViewById(R.id.shareImage);
        sharelinkText=findViewById(R.id.sharelinkText);
        copyButton=findViewById(R.id.taptoCopy);

        shareButton=findViewById(R.id.shareButton);
        shareButton.setClickable(false);



        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A fresh dialog on every tap. The chosen share method closes it around opening
                // the chooser, or when the APK copy fails.
                progressDialog=new ProgressDialog(Invite.this);
                progressDialog.setMessage("Please Wait...");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
                // whichFileShare starts true to match the link radio button checked below, and the
                // two radio listeners switch it.
                if(whichFileShare){
                    sendInvitation();
                }else {
                   shareApkFile();
                }
            }
        });


        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies whatever the link text shows, which is empty until a link arrives.
                copyShareLink();
            }
        });



        // Closed by the first image load or its failure, by the timer running out, by onPause or by
        // onStop, whichever comes first.
        bar=new ProgressDialog(Invite.this);
        bar.setMessage("Please Wait...");
        bar.setCanceledOnTouchOutside(false);
        bar.show();


        // A non-empty static urlLink from an earlier instance means the link is already known, so
        // the spinner is hidden straight away.
        if(urlLink.equalsIgnoreCase("")){
            linkBar.setVisibility(View.VISIBLE);
        }else {
            linkBar.setVisibility(View.GONE);
        }


        sharelinkText.setText(urlLink);

        // Checked so the visible choice agrees with whichFileShare's default of true.
        shareLinkButton.setChecked(true);
        shareLinkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                whichFileShare=true;
                sharelinkText.setVisibility(View.VISIBLE);
                copyButton.setVisibility(View.VISIBLE);
                shareButtonText.setText("share invite link");
            }
        });

        shareApkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                whichFileShare=false;
                // The link text and copy button apply only to link sharing, so they are hidden
                // while the APK option is chosen.
                sharelinkText.setVisibility(View.GONE);
                copyButton.setVisibility(View.GONE);
                shareButtonText.setText("share Apk");
            }
        });



    }



    @Override
    protected void onStart() {


        super.onStart();
        internetCheck.checkInternet(this);

        // 20000 ms in total with 1000 ms ticks. onTick is empty, so only onFinish matters: if
        // nothing cancelled the timer by then, bar closes and a slow-connection toast is shown.
        countDownTimer=new CountDownTimer(20000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                bar.cancel();
                Toast.makeText(Invite.this, "Your internet connection is very slow please check it and try again", Toast.LENGTH_LONG).show();
            }
        };
        countDownTimer.start();


        // Skipped once a short link exists in this process, because onCreate already showed it
        // from the static urlLink.
        if(firstTimeFlag){

            try {
                SharedPreferences sharedPreferences=getSharedPreferences("QutarAllValues",MODE_PRIVATE);
                // A missing preference counts as "true" and selects the Firebase path. Any other
                // stored value, such as "false", selects the SplashActivity.mixList path, since
                // the test ignores case.
                String firebaseUseOrNot=sharedPreferences.getString("firebaseUseOrNot","true");

                if(firebaseUseOrNot != null) {
                    if (firebaseUseOrNot.equalsIgnoreCase("true")) {


                        downloadFromOtherWebSite();
                    } else {
                       mysqlDownloadFromOtherWebSite();
                    }
                }
            }catch (NullPointerException e){
                e.printStackTrace();
            }

        }

        // Runs on every start, whether or not the link was fetched, so the banner is shown from
        // cache and refreshed each time.
        offlineDataShow();



    }


    @Override
    protected void onResume() {
        super.onResume();
        // Slide-up animation on entry; back and the up arrow reverse it with slide-down.
        overridePendingTransition(R.anim.slide_in_up,R.anim.slide_out_up);
    }

    @Override
    protected void onPause() {
        super.onPause();
        internetCheck.cancelDailogBox();

        // bar is closed so it does not outlive the visible window; the guard skips a dialog that
        // is missing or already closed.
        if(bar != null  && bar.isShowing()){
            bar.cancel();
        }
    }

    @Override
    protected void onStop() {
        internetCheck.ondestory(this);
        try {
            super.onStop();
        }catch (IllegalArgumentException ignored){
            super.onStop();
        }

        try {

            if(bar != null){
                bar.cancel();
            }
            // Stopping the timer keeps its onFinish from toasting while the screen is hidden;
            // onStart makes a new one.
            if(countDownTimer != null){
                countDownTimer.cancel();
            }


        }catch (WindowManager.BadTokenException e){
            e.printStackTrace();
        }

    }



    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Each ref stays null when its fetch never started, for example on the mysql path or while
        // mixData is still "false", so the guards skip removal.
        if(pathRef != null) pathRef.removeEventListener(pathListener);
        if(linkRef != null) linkRef.removeEventListener(linkListener);
        if(imageRef != null) imageRef.removeEventListener(imageListener);


    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_down,R.anim.slide_out_down);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);




    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar up arrow is treated like back and gets the same slide-down animation.
        if (item.getItemId() == android.R.id.home) {

            onBackPressed();
        }



        return super.onOptionsItemSelected(item);
    }

    private void offlineDataShow(){

        SharedPreferences sharedPreferences=getSharedPreferences("QutarAllValues",MODE_PRIVATE);
        // Null means getImageUrl or mysqlGetImageUrl has not cached an image URL yet; then only
        // the refresh below can load an image.
        String ImageUrlShare=sharedPreferences.getString("ImageUrlShare",null);

        if(ImageUrlShare != null){
            // Glide.with rejects a destroyed activity with IllegalArgumentException; such errors,
            // and null ones, are only logged.
            try{




                        // The banner drawable serves both as placeholder while loading and as the
                        // error image, so shareImage is never left blank.
                        Glide.with(this)
                                .load(ImageUrlShare)
                                .apply(new RequestOptions().error(R.drawable.banner_hoirzontal_image).placeholder(R.drawable.banner_hoirzontal_image))
                                .listener(new RequestListener<Drawable>() {
                                    // Returning true consumes the failure, so the target's own
                                    // onLoadFailed is not called. bar is closed here too, as the
                                    // stopped timer no longer closes it.
                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        if(bar != null){
                                            bar.cancel();
                                        }
                                        if(countDownTimer != null){
                                            countDownTimer.cancel();
                                        }
                                        return true;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        try{
                                            if(bar != null){
                                                bar.cancel();
                                            }

                                            if(countDownTimer != null){
                                                countDownTimer.cancel();
                                            }
                                        }catch (WindowManager.BadTokenException e){
                                            e.printStackTrace();
                                        }
                                        // Returning false lets Glide put the drawable into
                                        // shareImage as usual.
                                        return false;
                                    }
                                })
                                .into(shareImage);


            }catch (IllegalArgumentException | NullPointerException e){
                e.printStackTrace();
            }

        }


        try {
            // Same default and test as in onStart, so the image refresh uses the same source as
            // the link fetch.
            String firebaseUseOrNot=sharedPreferences.getString("firebaseUseOrNot","true");

            if(firebaseUseOrNot != null) {
                if (firebaseUseOrNot.equalsIgnoreCase("true")) {

                    // This path needs mixData cached. Without it, getImageUrl registers nothing
                    // and only the cached image shows.
                    getImageUrl();
                } else {
                    mysqlGetImageUrl();
                }
            }
        }catch (NullPointerException e){
            e.printStackTrace();
        }


    }



    private void shareApkFile(){
        // sourceDir is the path of this app's installed APK, which is readable and is copied
        // below.
        String apkPath =getApplicationContext().getApplicationInfo().sourceDir;
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("application/vnd.android.package-archive");
        File file = new File(apkPath);
        try {
            // The copy goes to the external cache under ExtractedApk. The FileProvider paths must
            // cover this folder, or getUriForFile below throws IllegalArgumentException.
            File destination = new File(getExternalCacheDir() + "/ExtractedApk");
            if (!destination.isDirectory()) {
                // If the folder or the file cannot be created, the method returns without sharing.
                if (!destination.mkdirs()) {
                    return;
                }
            }
            // The name is fixed, so every share reuses the same file. FileOutputStream truncates
            // it before writing, so no bytes from an older copy remain.
            File fileCopy = new File(destination.getPath() + "/" + "Qutar" + ".apk");
            if (!fileCopy.exists()) {
                if (!fileCopy.createNewFile()) {
                    return;
                }
            }
            FileInputStream in = new FileInputStream(file);
            FileOutputStream out = new FileOutputStream(fileCopy);
            // Copies in 1024-byte chunks; read returns -1 at end of file, which ends the loop.
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            in.close();
            out.close();
            if (progressDialog != null) {
                progressDialog.cancel();
            }

            // A content Uri from the manifest's FileProvider, as a file Uri may not leave the app.
            share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".provider", fileCopy));
            // Lets the receiving app open the content Uri, which it could not read without this
            // grant.
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(share, "Share app via"));
        } catch (IOException e) {
            e.printStackTrace();
            if (progressDialog != null) {
                progressDialog.cancel();
            }
            Toast.makeText(this, "Something Wrong Please try Again", Toast.LENGTH_LONG).show();
        }
    }


    private void copyShareLink(){

        // Copies the text as shown, so an empty string is copied if no link has arrived yet.
        String text = sharelinkText.getText().toString();


            // Before Honeycomb only the older text clipboard service exists; later versions take a
            // ClipData.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(text);

            } else {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // "share Link" is the clip's label, not its content.
                android.content.ClipData clip = android.content.ClipData.newPlainText("share Link", text);
                clipboard.setPrimaryClip(clip);
            }

        Toast.makeText(this, "Link is copy", Toast.LENGTH_LONG).show();
    }




    private void sendInvitation(){



        // While urlLink is still empty, the message ends after the newline with no link.
        String shareBody = "Install this Amazing App to Watch Movies & WebSeries and Much More \n"+urlLink;


        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Install Amazing Qutar App");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        // The same plain body is also given as HTML text, for receivers that read that extra.
        sharingIntent.putExtra(Intent.EXTRA_HTML_TEXT,shareBody);
        startActivity(Intent.createChooser(sharingIntent, "Share With"));



    // startActivity returns at once, so the dialog closes while the chooser opens.
    if(progressDialog != null){
        progressDialog.cancel();
    }


    }


    /**
     * true shares the link text and false shares the APK copy; it is read by the share button in
     * onCreate.
     */
    private boolean whichFileShare =true;


    private void downloadFromOtherWebSite(){



        try {
            // The legacy Firebase client needs an Android context before any reference is built.
            Firebase.setAndroidContext(this);
        }catch (NullPointerException e){
            e.printStackTrace();

        }



        String mixUrl;
        try {
            SharedPreferences sharedPreferences=getSharedPreferences("QutarAllValues",MODE_PRIVATE);
            // mixData is the database base URL that GetWebSeriesPath caches. "false", the default,
            // means it is not known yet.
            mixUrl=sharedPreferences.getString("mixData","false");
        }catch (NullPointerException e){
            e.printStackTrace();
            mixUrl="false";
        }

        // The unbraced outer if owns the whole if/else below, so a null mixUrl does nothing at
        // all.
        if(mixUrl != null)
        if (!mixUrl.equalsIgnoreCase("false")) {


            // The child name is appended directly, so the stored mixData must already end with a
            // slash for this to name a child location.
            Firebase ref = new Firebase(mixUrl + "qutarappDownloadLink");
            // keepSynced keeps this location cached locally and synced, so later reads can be
            // answered offline.
            ref.keepSynced(true);

            // It fires on every server change while registered. Each start with firstTimeFlag set
            // replaces it, and onDestroy removes it.
            if(linkRef != null) linkRef.removeEventListener(linkListener);
            linkRef=ref;
            linkListener=ref.addValueEventListener(new com.firebase.client.ValueEventListener() {
                @Override
                public void onDataChange(com.firebase.client.DataSnapshot dataSnapshot) {
                    try {


                        // A missing child makes getValue() return null, and toString then throws.
                        // The catch leaves the screen unchanged, with the spinner and timer still
                        // running.
                        String showOrNot = dataSnapshot.child("showOrNot").getValue().toString();
                        String link = dataSnapshot.child("link").getValue().toString();

                        // "false", in any case such as "FALSE", means the raw link must not be
                        // shown: it goes into the link parameter of a long dynamic link with this
                        // package name, which ShortLink shortens. Any other value shows the stored
                        // link as it is.
                        if (showOrNot.equalsIgnoreCase("false")) {
                            // not show link
                            String longUrl = "https://invitelinks.example/?link=" + link + "&apn=tech.velnolio.qutar&amv=1";
                            ShortLink(longUrl);
                        } else {
                            // Kept in the static field so later instances show it without waiting.
                            urlLink = link;

                            // show link

                            linkBar.setVisibility(View.GONE);
                            sharelinkText.setText(urlLink);

                            // Stopping the timer spares the slow-connection toast; bar still waits
                            // for the image to settle.
                            if(countDownTimer != null){
                                countDownTimer.cancel();
                            }

                            shareButton.setClickable(true);
                        }
                    }catch (NullPointerException e){
                        e.printStackTrace();
                    }

                }

                @Override
                public void onCancelled(FirebaseError firebaseError) {

                }
            });

        }else {

            // Without mixData, this start only fetches and caches the configuration. The link
            // itself is fetched on a later start, because firstTimeFlag stays true.
            GetWebSeriesPath();
        }

    }




    private void mysqlDownloadFromOtherWebSite(){

        try{
            // mixList is a static field of SplashActivity. If it or either value is null, the
            // NullPointerException is caught and nothing changes.
            String showOrNot=SplashActivity.mixList.getAppDownloadLinkShowOrNot();

            String link=SplashActivity.mixList.getAppDownloadLinklink();

            // Same rule as the Firebase branch: "false" hides the raw link behind a shortened
            // dynamic link.
            if (showOrNot.equalsIgnoreCase("false")) {
                // not show link
                String longUrl = "https://invitelinks.example/?link=" + link + "&apn=tech.velnolio.qutar&amv=1";
                ShortLink(longUrl);
            } else {
                urlLink = link;

                // show link

                linkBar.setVisibility(View.GONE);
                sharelinkText.setText(urlLink);

                if(countDownTimer != null){
                    countDownTimer.cancel();
                }

                shareButton.setClickable(true);
            }

        }catch (NullPointerException e){
            e.printStackTrace();
        }


    }


    private void ShortLink(String link){


        // Requests a short form of the long link under the given domain prefix. The listener is
        // tied to this activity, so it is dropped when the activity stops and a later result is
        // not delivered.
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLongLink(Uri.parse(link))
                .setDomainUriPrefix("invitelinks.example")

                .buildShortDynamicLink()
                .addOnCompleteListener(this, new OnCompleteListener<ShortDynamicLink>() {
                    @Override
                    public void onComplete(@NonNull Task<ShortDynamicLink> task) {
                        if (task.isSuccessful()) {

                            // Short link created
                            Uri shortLink = null;
                            // Below KitKat, shortLink stays null and urlLink keeps its earlier
                            // value.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                Objects.requireNonNull(task.getResult());
                                shortLink = task.getResult().getShortLink();
                            }
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                Objects.requireNonNull(task.getResult());
                                task.getResult().getPreviewLink();
                            }
                            // From now on onStart, in this instance or any later one in the
                            // process, skips the link fetch and relies on the static urlLink.
                            firstTimeFlag=false;

                            if(shortLink != null){
                                urlLink=shortLink.toString();
                            }

                            linkBar.setVisibility(View.GONE);
                            sharelinkText.setText(urlLink);

                            if(countDownTimer != null){
                                countDownTimer.cancel();
                            }

                            shareButton.setClickable(true);

                        }else {
                            // On failure the spinner stays visible and firstTimeFlag stays true,
                            // so the next start tries again.
                            Toast.makeText(Invite.this,"Something Wrong Please try Again",Toast.LENGTH_LONG).show();

                        }
                    }
                });
    }



    /**
     * Reads the app's configuration node and caches its paths in QutarAllValues for other readers
     * and for later starts of this screen.
     */
    private void GetWebSeriesPath(){

        try {
            Firebase.setAndroidContext(this);
        }catch (NullPointerException e){
            e.printStackTrace();
        }



        // The configuration location comes from a string resource rather than from mixData, since
        // mixData is what this read supplies.
        Firebase ref = new Firebase(getString(R.string.web_series_path_url));
        ref.keepSynced(true);

        if(pathRef != null) pathRef.removeEventListener(pathListener);
        pathRef=ref;
        pathListener=ref.addValueEventListener(new com.firebase.client.ValueEventListener() {
            @Override
            public void onDataChange(com.firebase.client.DataSnapshot dataSnapshot) {
                try {
                    // All seven children are read before any write, so one missing child throws
                    // and nothing at all is stored.
                    String webSeries=dataSnapshot.child("webSeries").getValue().toString();
                    String movie=dataSnapshot.child("movie").getValue().toString();
                    String all=dataSnapshot.child("all").getValue().toString();
                    String recentUpdate=dataSnapshot.child("recent").getValue().toString();
                    String mixData=dataSnapshot.child("mixData").getValue().toString();
                    String userPath=dataSnapshot.child("userDetail").getValue().toString();
                    String imageShowOrHide=dataSnapshot.child("driveImageShowOrNot").getValue().toString();





                    SharedPreferences sharedPreferences=getSharedPreferences("QutarAllValues",MODE_PRIVATE);
                    SharedPreferences.Editor editor=sharedPreferences.edit();
                    editor.putString("driveImageShowOrNot",imageShowOrHide);

                    // Only the webSeries child is stored under a different key, webSeriesPath; the
                    // other keys repeat their child names.
                    editor.putString("webSeriesPath",webSeries);
                    editor.putString("all",all);
                    editor.putString("recent",recentUpdate);
                    editor.putString("movie",movie);
                    editor.putString("userDetail",userPath);

                    // Once stored, mixData lets getImageUrl and downloadFromOtherWebSite use
                    // Firebase on later starts.
                    editor.putString("mixData",mixData);

                    // apply updates the in-memory preferences at once and writes them to disk in
                    // the background.
                    editor.apply();


                }catch (NullPointerException e){
                    e.printStackTrace();


                }


            }

            @Override
            public void onCancelled(FirebaseError firebaseError) {

            }
        });

    }

    private void getImageUrl() {
        try {
            Firebase.setAndroidContext(this);
        } catch (NullPointerException e) {
            e.printStackTrace();

        }

        String mixUrl;
        try {
            SharedPreferences sharedPreferences = getSharedPreferences("QutarAllValues", MODE_PRIVATE);
            mixUrl = sharedPreferences.getString("mixData", "false");
        } catch (NullPointerException e) {
            e.printStackTrace();
            mixUrl = "false";
        }
        // There is no else branch: while mixData is unknown, the image shown by offlineDataShow
        // stays as it is.
        if (mixUrl != null)
            if (!mixUrl.equalsIgnoreCase("false")) {


                // The image data lives under the qutarshareImage child of the mixData base URL.
                Firebase ref = new Firebase(mixUrl + "qutarshareImage");
                ref.keepSynced(true);


                if(imageRef != null) imageRef.removeEventListener(imageListener);
                imageRef=ref;
                imageListener=ref.addValueEventListener(new com.firebase.client.ValueEventListener() {
                    @Override
                    public void onDataChange(com.firebase.client.DataSnapshot dataSnapshot) {
                        try {


                            // Both children must exist; otherwise nothing is cached or loaded for
                            // this change.
                            String imageUrl = dataSnapshot.child("imageUrl").getValue().toString();
                            String inviteText = dataSnapshot.child("shareText").getValue().toString();

                            SharedPreferences sharedPreferences = getSharedPreferences("QutarAllValues", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            // Caching the URL lets the next offlineDataShow show the image before
                            // the database answers.
                            editor.putString("ImageUrlShare", imageUrl);
                            editor.putString("inviteText", inviteText);
                            editor.apply();


                            try {




                                        // Database callbacks can arrive after the activity is
                                        // destroyed; Glide.with then throws
                                        // IllegalArgumentException, which the catch below logs.
                                        Glide.with(Invite.this)
                                                .load(imageUrl)
                                                .apply(new RequestOptions().error(R.drawable.banner_hoirzontal_image).placeholder(R.drawable.banner_hoirzontal_image))
                                                .listener(new RequestListener<Drawable>() {
                                                    @Override
                                                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                                        // bar is created in onCreate before onStart
                                                        // registers this listener, so it is set by the time
                                                        // this runs.
                                                        bar.cancel();
                                                        if(countDownTimer != null){
                                                            countDownTimer.cancel();
                                                        }

                                                        return true;
                                                    }

                                                    @Override
                                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                                        try{
                                                            bar.cancel();


                                                            if(countDownTimer != null){
                                                                countDownTimer.cancel();
                                                            }
                                                        }catch (WindowManager.BadTokenException e){
                                                            e.printStackTrace();
                                                        }
                                                        // Returning false lets Glide set the drawable on
                                                        // shareImage itself.
                                                        return false;
                                                    }
                                                })
                                                .into(shareImage);

                            } catch (IllegalArgumentException | NullPointerException e) {
                                e.printStackTrace();
                            }

                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCancelled(FirebaseError firebaseError) {

                    }
                });
            }

    }

    /**
     * Does the same caching and loading as getImageUrl, but reads the values from
     * SplashActivity.mixList, so it runs once per start rather than on each server change.
     */
    private void mysqlGetImageUrl(){

        try {
           // If mixList is null, the outer catch skips both the caching and the image load.
           String imageUrl= SplashActivity.mixList.getShareImageImageUrl();
           String inviteText= SplashActivity.mixList.getShareImageShareText();

           SharedPreferences sharedPreferences = getSharedPreferences("QutarAllValues", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("ImageUrlShare", imageUrl);
            editor.putString("inviteText", inviteText);
            editor.apply();


            try {




                Glide.with(Invite.this)
                        .load(imageUrl)
                        .apply(new RequestOptions().error(R.drawable.banner_hoirzontal_image).placeholder(R.drawable.banner_hoirzontal_image))
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // bar is created in onCreate before onStart can call this method,
                                // so it is set here.
                                bar.cancel();
                                if(countDownTimer != null){
                                    countDownTimer.cancel();
                                }

                                return true;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                try{
                                    bar.cancel();


                                    if(countDownTimer != null){
                                        countDownTimer.cancel();
                                    }
                                }catch (WindowManager.BadTokenException e){
                                    e.printStackTrace();
                                }
                                // Returning false lets Glide set the drawable on shareImage
                                // itself.
                                return false;
                            }
                        })
                        .into(shareImage);

            } catch (IllegalArgumentException | NullPointerException e) {
                e.printStackTrace();
            }

        }catch (NullPointerException e){
            e.printStackTrace();
        }


    }

}
