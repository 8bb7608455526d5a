package changsha.com.cn.user.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import changsha.com.cn.BaseFragment;
import changsha.com.cn.R;

/**
 * 常见问题: the FAQ page (the one the settings screen opens) in a web view.
 */
public class NomalQuesFragment extends BaseFragment {

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.nomal_ques_ui, container, false);
        WebView webView = (WebView) view.findViewById(R.id.ques_webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Links inside the FAQ open in this view instead of a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl("http://app.example/FAQ/FAQCS.html?t=" + System.currentTimeMillis());
        return view;
    }
}
