/*
 * Exercises MainActivity under Robolectric by driving it the way a user would: through navigation
 * drawer items, toolbar items, back presses and dialogs, and by calling the WebView's client,
 * chrome-client and download callbacks directly. Each test then checks what the shadow WebView
 * last loaded, which intent was started and which toast or dialog appeared. The helpers wrap menu
 * dispatch, drawer animation and the started-intent queue. The activity and its shadow are rebuilt
 * before every test, so tests share only the constants and do not depend on run order.
 */
package br.com.gartevex.presidenciaveis2018;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Prefix for pages bundled in the app's assets; tests build full URLs by concatenation, for
     * example APP + "index.html".
     */
    private static final String APP = "file:///android_asset/";
    /**
     * Prefix for online pages and the store page, which are expected to load from this host.
     */
    private static final String SERVER = "https://app-server.example/app/";
    private static final String PLAY_PAGE = "https://play.google.com/store/apps/details?id=br.com.gartevex.presidenciaveis2018";

    private MainActivity activity;
    /**
     * Shadow of the activity's superWebView. It records the last loaded URL, the reload and goBack
     * counts and the registered clients, so tests can assert on loads without any real network or
     * rendering.
     */
    private ShadowWebView webView;

    @Before
    public void start() {
        // setupActivity runs create, start and resume, so onCreate has already loaded the first
        // page before any test body runs.
        activity = Robolectric.setupActivity(MainActivity.class);
        webView = shadowOf(activity.superWebView);
    }

    private void choose(int itemId) {
        NavigationView navigationView = activity.findViewById(R.id.navigationView);
        // performIdentifierAction returns false when no handled item has this id, so a wrong or
        // unhandled id fails here instead of at a later URL assertion.
        assertTrue(navigationView.getMenu().performIdentifierAction(itemId, 0));
    }

    private void settle(DrawerLayout drawer) {
        // The drawer slides by scroller animation. 100 frames of 16 ms give 1.6 s of simulated
        // time, and computeScroll advances the slide each frame, so open or closed state is final
        // afterwards.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
    }

    /**
     * getNextStartedActivity removes the intent it returns and gives null when the queue is empty,
     * so each call consumes one intent.
     */
    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    private void assertViewed(String url) {
        // Consumes one started intent; if none was started, intent is null and the next line
        // throws.
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    @Test
    public void startsOnIndexWithJavaScriptAndToolbar() {
        assertEquals(APP + "index.html", webView.getLastLoadedUrl());
        assertTrue(activity.superWebView.getSettings().getJavaScriptEnabled());
        ActionBar actionBar = activity.getSupportActionBar();
        // Only the home-as-up bit is tested, so other display options may vary.
        assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
    }

    @Test
    public void menuButtonOpensDrawerAndChosenItemIsCheckedAndClosesIt() {
        DrawerLayout drawer = activity.findViewById(R.id.myDrawerLayout);
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        choose(R.id.menu_turno2);
        settle(drawer);
        NavigationView navigationView = activity.findViewById(R.id.navigationView);
        assertTrue(navigationView.getMenu().findItem(R.id.menu_turno2).isChecked());
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void guidePagesLoadFromTheAppsAssets() throws Exception {
        int[] items = {R.id.menu_turno1, R.id.menu_turno2, R.id.menu_dadosApp, R.id.menu_inicio};
        String[] pages = {"primeiroTurno.html", "segundoTurno.html", "dadosApp.html", "index.html"};
        for (int i = 0; i < items.length; i++) {
            choose(items[i]);
            assertEquals(APP + pages[i], webView.getLastLoadedUrl());
            // Opening the asset proves the page file exists, because open throws IOException when
            // it is missing. close releases the stream.
            activity.getAssets().open(pages[i]).close();
        }
    }

    @Test
    public void onlinePagesLoadFromTheServerWithJavaScript() {
        int[] items = {R.id.menu_apuracao, R.id.menu_local_votacao, R.id.menu_situacao_eleitoral};
        String[] pages = {"apuracao.html", "localVotacao.html", "situacaoEleitoral.html"};
        for (int i = 0; i < items.length; i++) {
            choose(items[i]);
            assertEquals(SERVER + pages[i], webView.getLastLoadedUrl());
            assertTrue(activity.superWebView.getSettings().getJavaScriptEnabled());
        }
    }

    @Test
    public void storeOpensFromDrawerAndToolbar() {
        choose(R.id.menu_loja_drawer);
        assertEquals(SERVER + "loja/loja.html", webView.getLastLoadedUrl());
        assertEquals("Acessando Loja! ...", ShadowToast.getTextOfLatestToast());

        // Loading index first means the toolbar path must cause a fresh load of the store page.
        // Resetting toasts keeps the drawer's toast from satisfying the second check.
        activity.superWebView.loadUrl(APP + "index.html");
        ShadowToast.reset();
        shadowOf(activity).clickMenuItem(R.id.menu_loja);
        assertEquals(SERVER + "loja/loja.html", webView.getLastLoadedUrl());
        assertEquals("Acessando Loja! ...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateLoadsThePlayStorePage() {
        choose(R.id.menu_avaliar);
        assertEquals(PLAY_PAGE, webView.getLastLoadedUrl());
    }

    @Test
    public void storeLinksLeaveTheAppAndOtherPagesStay() {
        // The callback is invoked directly, as a navigation would. A Play Store URL must start a
        // VIEW intent while the WebView stays on the index page loaded at startup.
        webView.getWebViewClient().onPageStarted(activity.superWebView, PLAY_PAGE, null);
        assertViewed(PLAY_PAGE);
        assertEquals(APP + "index.html", webView.getLastLoadedUrl());

        String offer = "https://click.linksynergy.com/deeplink?id=1";
        webView.getWebViewClient().onPageStarted(activity.superWebView, offer, null);
        assertViewed(offer);
        // After an offer link is handed out, the WebView itself moves to the store page.
        assertEquals(SERVER + "loja/loja.html", webView.getLastLoadedUrl());

        webView.getWebViewClient().onPageStarted(activity.superWebView, SERVER + "apuracao.html", null);
        // A page on the app's own server starts nothing and triggers no new load.
        assertNull(nextStarted());
        assertEquals(SERVER + "loja/loja.html", webView.getLastLoadedUrl());
    }

    @Test
    public void shareSendsTheStorePageAsText() {
        choose(R.id.menu_compartilhar);
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("text/plain", intent.getType());
        // Only the suffix is checked, because the text before ": " is prose that may change.
        assertTrue(intent.getStringExtra(Intent.EXTRA_TEXT).endsWith(": " + PLAY_PAGE));
    }

    @Test
    public void aboutShowsItsDialogAndOkClosesIt() {
        choose(R.id.menu_sobre);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains("Este App foi desenvolvido"));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Dismissal is posted to the main looper, so it must run before isShowing reflects it.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void pullingReloadsAndFinishedPageStopsTheSpinner() {
        SwipeRefreshLayout refresh = activity.superSwipeRefreshLayout;
        // The spinner is turned on first so the later onPageFinished call has something to stop.
        refresh.setRefreshing(true);
        // SwipeRefreshLayout calls its listener only after a real drag, so the private mListener
        // field is read by reflection and invoked to mimic a pull.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
        assertEquals("Atualizando. Aguarde...", ShadowToast.getTextOfLatestToast());
        assertEquals(1, webView.getReloadInvocations());

        webView.getWebViewClient().onPageFinished(activity.superWebView, APP + "index.html");
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void downloadsOpenOutsideTheApp() {
        String file = SERVER + "guia.pdf";
        // The arguments are URL, user agent, content disposition, MIME type and a content length
        // of 10. The file must open through a VIEW intent rather than in the WebView.
        webView.getDownloadListener().onDownloadStart(file, "agent", "attachment", "application/pdf", 10);
        assertViewed(file);
        assertEquals("Acessando arquivo...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void receivedTitleHidesTheToolbarTitle() {
        ActionBar actionBar = activity.getSupportActionBar();
        assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_SHOW_TITLE) != 0);
        webView.getWebChromeClient().onReceivedTitle(activity.superWebView, "Início");
        // After a page title arrives, the DISPLAY_SHOW_TITLE bit must be cleared.
        assertEquals(0, actionBar.getDisplayOptions() & ActionBar.DISPLAY_SHOW_TITLE);
    }

    @Test
    public void backGoesBackInHistoryElseAsksBeforeLeaving() {
        // With history available, back calls goBack exactly once and shows no dialog.
        webView.setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, webView.getGoBackInvocations());

        webView.setCanGoBack(false);
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView question = dialog.findViewById(android.R.id.message);
        assertEquals("O que deseja fazer?", question.getText().toString());
        // The negative button only dismisses the question, so the activity must not be finishing.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // canGoBack is still false, so back shows a new question dialog, and its positive button
        // finishes the activity.
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }
}
