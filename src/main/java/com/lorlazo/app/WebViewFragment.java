/*
 * Shows one web page in a WebView and routes every link the page opens. onContentLoaded reads the
 * URL from the arguments, adds " SCAPP" to the user agent, installs the Chrome and page clients
 * and a download listener, and loads the page with an extra app-id header. WebClient.handleUrl
 * takes over each navigation, either reloading it through loadUrl so the header is kept or handing
 * it to other apps. Downloads go to the system DownloadManager, after asking for storage
 * permission if needed. Logout loads the logout page and, once it finishes, clears the cookies and
 * steps back.
 */
package com.lorlazo.app;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.rustybrick.app.managed.ManagedFragment;
import com.rustybrick.util.BackgroundTask;
import com.rustybrick.util.IntentUtils;
import com.rustybrick.util.Launcher;
import com.rustybrick.util.Logger;
import com.rustybrick.util.Utils;
import com.lorlazo.app447.R;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

/**
 * The options menu, the logout flow and the user-agent swap share this fragment's fields, which
 * the client callbacks read and change.
 */
public class WebViewFragment extends BaseFragment {
	private WebView webView;
	private ProgressBar progressBar;
	String url;
	private HashMap<String, String> headers;
	/**
	 * Set only when the starting URL is on the vendor host; the SSL error handler reads it.
	 */
	private boolean trustedHost;
	private boolean isAccountPage;
	/**
	 * Stays null until a page has finished, which also keeps the options menu empty until then.
	 */
	private String pageTitle;
	private boolean logoutPending;
	private PendingDownload pendingDownload;
	private String savedUserAgent;

	/**
	 * The URL travels in the arguments bundle so onContentLoaded can read it back after the
	 * fragment is recreated.
	 */
	public static WebViewFragment newInstance(String url) {
		WebViewFragment f = new WebViewFragment();
		Bundle args = new Bundle();
		args.putString("ARG_KEY_URL", url);
		f.setArguments(args);
		return f;
	}

	private void findViews() {
		webView = findViewById(R.id.webView);
		progressBar = findViewById(R.id.progressBar);
	}

	@Override
	public String getTitle(Context context) {
		return pageTitle == null ? super.getTitle(context) : pageTitle;
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_webview, container, false);
	}

	@Override
	protected void onContentLoaded(Bundle savedInstanceState,
			ManagedFragment.LoadState loadStatus) {
		super.onContentLoaded(savedInstanceState, loadStatus);
		findViews();
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setUserAgentString(
				webView.getSettings().getUserAgentString() + " SCAPP");
		webView.setWebChromeClient(new ChromeClient());
		webView.setWebViewClient(new WebClient());
		url = getArguments().getString("ARG_KEY_URL");
		// Without a URL the fragment stops early, leaving headers null and no download listener
		// set.
		if (url == null) {
			return;
		}
		if (isVendorHost(url)) {
			trustedHost = true;
		}
		if (url.contains("my-account.php")) {
			isAccountPage = true;
		}
		headers = new HashMap<String, String>();
		headers.put("X-SC-APP-ID", "YOUR_APP_ID");

		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition,
					String mimetype, long contentLength) {
				startDownload(url, userAgent, contentDisposition, mimetype, contentLength);
			}
		});

		loadUrl(url);
	}

	private static boolean isVendorHost(String url) {
		if (url == null) {
			return false;
		}
		String host = Uri.parse(url).getHost();
		if (host == null) {
			return false;
		}
		host = host.toLowerCase(Locale.US);
		return host.equals("vendor.example") || host.endsWith(".vendor.example");
	}

	private class PendingDownload {
		private final String url;
		private final String userAgent;
		private final String contentDisposition;
		private final String mimeType;
		private final long contentLength;

		public PendingDownload(String url, String userAgent, String contentDisposition,
				String mimeType, long contentLength) {
			this.url = url;
			this.userAgent = userAgent;
			this.contentDisposition = contentDisposition;
			this.mimeType = mimeType;
			this.contentLength = contentLength;
		}
	}

	/**
	 * Without the storage permission the request is parked in pendingDownload and the method
	 * returns; onRequestPermissionsResult calls it again with the same values once granted.
	 */
	private void startDownload(String url, String userAgent, String contentDisposition,
			String mimeType, long contentLength) {
		int permissionCheck = ContextCompat.checkSelfPermission(activity,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
			// Remember the download and resume it once the permission is granted
			pendingDownload = new PendingDownload(url, userAgent, contentDisposition, mimeType,
					contentLength);
			requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
			return;
		}
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		// The file name from URLUtil is used unless the Content-Disposition header has a
		// "filename=" part.
		String filename = URLUtil.guessFileName(url, contentDisposition, mimeType);
		String[] parts = contentDisposition == null ? new String[0] : contentDisposition.split(";");
		for (String part : parts) {
			// For "attachment; filename=\"a.pdf\"" the second part splits into "filename" and
			// "\"a.pdf\"", giving "a.pdf"; a value that itself contains "=" splits into three
			// pieces and is ignored.
			String[] nameValue = part.split("=");
			if (nameValue.length == 2) {
				if (nameValue[0].trim().equals("filename")) {
					// Only the name itself, unquoted, so that the file stays in Downloads
					filename = new File(nameValue[1].trim().replace("\"", "")).getName();
				}
			}
		}
		request.allowScanningByMediaScanner();
		request.setTitle(filename);
		request.setMimeType(mimeType);
		// The WebView's cookies for the URL are passed on so the download runs in the same session
		// as the page.
		String cookie = CookieManager.getInstance().getCookie(url);
		request.addRequestHeader("Cookie", cookie);
		request.setNotificationVisibility(
				DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
		DownloadManager dm = (DownloadManager) activity
				.getSystemService(Context.DOWNLOAD_SERVICE);
		dm.enqueue(request);
		Toast.makeText(activity.getApplicationContext(), "Downloading File", Toast.LENGTH_LONG)
				.show();
	}

	@Override
	public void onRequestPermissionsResult(final int requestCode, String[] permissions,
			int[] grantResults) {
		// Request code 2 matches the one passed to requestPermissions in startDownload; a denial
		// leaves pendingDownload in place.
		if (requestCode == 2) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				if (pendingDownload != null) {
					startDownload(pendingDownload.url, pendingDownload.userAgent,
							pendingDownload.contentDisposition, pendingDownload.mimeType,
							pendingDownload.contentLength);
					pendingDownload = null;
				}
			}
		}
	}

	/**
	 * Every load goes through here so the extra headers are sent with it.
	 */
	final void loadUrl(String url) {
		if (url != null) {
			webView.loadUrl(url, headers);
		}
	}

	/**
	 * Only starts the logout; onPageFinished sees logoutPending when the logout page has loaded
	 * and finishes the work there.
	 */
	public void logout() {
		activity.showLoading();
		logoutPending = true;
		loadUrl(MyApplication.from(activity).settings.baseUrl + "logout.php");
	}

	public void shareUrl() {
		IntentUtils.shareText(activity, null, pageTitle + " " + webView.getUrl());
	}

	private class ChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// The bar stays visible for any progress under 100 and hides only when loading is
			// complete.
			if (newProgress < 100) {
				progressBar.setVisibility(View.VISIBLE);
			} else {
				progressBar.setVisibility(View.GONE);
			}
		}

		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
			return super.onConsoleMessage(consoleMessage);
		}

	}

	class WebClient extends WebViewClient {
		// Shown when no installed app opens a link that the page hands on
		private static final String NO_APP_FOR_LINK = "No application found to open this link";


		/**
		 * Both overloads share handleUrl; the first serves older WebView versions and the second
		 * newer ones.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return handleUrl(Uri.parse(url));
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			return handleUrl(request.getUrl());
		}

		/**
		 * Always returns true, so the WebView never follows a link by itself: http pages are
		 * reloaded through loadUrl with the extra headers, and all other cases are sent to another
		 * app or intent.
		 */
		private boolean handleUrl(Uri uri) {
			String url = uri.toString();

			// A user agent swapped for a Google accounts page is restored on the next navigation
			if (savedUserAgent != null) {
				webView.getSettings().setUserAgentString(savedUserAgent);
				savedUserAgent = null;
			}
			// Payment pages, Play store links and PDFs open outside the WebView; for a payment
			// link the configured payment URL template has its "URLREPLACE" replaced by the
			// clicked URL first.
			if (url.contains("payment.php") || url.contains("play.google") || url.endsWith(".pdf")) {
				if (url.contains("payment.php") && MyApplication.from(activity).settings.paymentUrl != null) {
					url = UrlUtils.fixQuerySeparators(
							MyApplication.from(activity).settings.paymentUrl.replace("URLREPLACE", url), "?", "&");
				}
				IntentUtils.openUrl(activity, url);
			} else if (url.startsWith("tel:")) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
				Launcher.startActivitySafely(activity, intent, NO_APP_FOR_LINK);
			} else if (url.startsWith("mailto:")) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				Launcher.startActivitySafely(activity, intent, NO_APP_FOR_LINK);
			} else if (Utils.isEqual(uri.getHost(), "accounts.google.com")) {
				savedUserAgent = webView.getSettings().getUserAgentString();
				webView.getSettings().setUserAgentString("SCAPP");
				loadUrl(url);
			} else if (!url.startsWith("http")) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				Launcher.startActivitySafely(activity, intent, NO_APP_FOR_LINK);
			} else {
				loadUrl(url);
			}
			return true;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			Logger.log("onReceivedSslError");
			// For a page that started on the vendor host, an SSL error on a vendor URL cancels the
			// load; every other error goes to the default handling.
			if (trustedHost && error != null && isVendorHost(error.getUrl())) {
				handler.cancel();
			} else {
				super.onReceivedSslError(view, handler, error);
			}
		}

		@Override
		public void onReceivedError(WebView view, WebResourceRequest request,
				WebResourceError error) {
			super.onReceivedError(view, request, error);
			Logger.log("onReceivedError");
		}

		@Override
		public void onPageFinished(final WebView view, String url) {
			super.onPageFinished(view, url);
			activity.hideLoading();

			// Recording the title here is what allows onCreateOptionsMenu to build a menu.
			pageTitle = view.getTitle();
			if (logoutPending) {
				CookieFlushTask.clearCookies(activity);
				logoutPending = false;
				// Steps back with the base fragment's goBack, skipping the WebView's own history,
				// once the activity's provider step has run.
				activity.installProviderThen(new Runnable() {
					@Override
					public void run() {
						WebViewFragment.super.goBack();
					}
				});
			}
			// After the account page loads without user data, the activity is asked to fetch it;
			// if it then has data, the history is cleared so back cannot return to the pre-login
			// pages.
			if (url.contains("my-account.php") && !activity.hasUserData()) {
				activity.showLoading();
				activity.installProviderThen(new Runnable() {
					@Override
					public void run() {
						activity.hideLoading();
						if (activity.hasUserData()) {
							view.clearHistory();
							activity.supportInvalidateOptionsMenu();
						}

					}
				});
			}
			activity.supportInvalidateOptionsMenu();
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		if (pageTitle == null) {
			return;
		}
		// An account page gets a logout item only when user data is present, and none otherwise;
		// every other page gets a share item.
		if (isAccountPage && activity.hasUserData()) {
			inflater.inflate(R.menu.menu_with_logout, menu);
		} else if (!isAccountPage) {
			inflater.inflate(R.menu.menu_with_share, menu);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_share:
			shareUrl();
			return true;
		case R.id.action_logout:
			logout();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void goBack() {
		activity.hideLoading();
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.goBack();
		}
	}

	@Override
	public void onPause() {
		if (webView != null) {
			webView.onPause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (webView != null) {
			webView.onResume();
		}
	}

	@Override
	public String getFragmentTag() {
		return "FragmentWebView";
	}

	@Override
	public boolean handlesBack() {
		return true;
	}

	@Override
	public boolean requiresInternet() {
		return true;
	}

	/**
	 * Clears the WebView cache and all cookies, using CookieManager flush on Lollipop and later
	 * and CookieSyncManager before it.
	 */
	private static class CookieFlushTask extends BackgroundTask {
		private CookieSyncManager cookieSyncManager;

		@Override
		protected Object doInBackground(Object[] args) {
			return flushCookies((Void[]) args);
		}

		/**
		 * Calls flushCookies directly, so the clearing runs on the calling thread rather than
		 * through the background task.
		 */
		public static void clearCookies(Context context) {
			try {
				new WebView(context.getApplicationContext()).clearCache(true);
				CookieSyncManager cookieSyncManager = null;
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
					cookieSyncManager = CookieSyncManager.createInstance(context);
				}
				new CookieFlushTask(cookieSyncManager).flushCookies((Void) null);
			} catch (Exception e) {
				Logger.error("FragmentWebView", e);
			}
		}

		CookieFlushTask(CookieSyncManager cookieSyncManager) {
			this.cookieSyncManager = cookieSyncManager;
		}

		protected Void flushCookies(Void... args) {
			try {
				CookieManager cookieManager = CookieManager.getInstance();
				// Returns without touching anything when there are no cookies, so the
				// CookieSyncManager is only used when there is something to remove.
				if (cookieManager == null || !cookieManager.hasCookies()) {
					return null;
				}
				cookieManager.setAcceptCookie(true);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					cookieManager.removeAllCookies(null);
					cookieManager.removeSessionCookies(null);
					cookieManager.flush();
				} else {
					cookieSyncManager.startSync();
					cookieManager.removeAllCookie();
					cookieManager.removeSessionCookie();
					cookieSyncManager.stopSync();
					cookieSyncManager.sync();
				}
				Logger.info("FragmentWebView", "cookies flushed");
			} catch (Exception e) {
				Logger.error("FragmentWebView", e);
			}
			return null;
		}

	}
}
