/*
 * Hosts a single WebView that shows bundled HTML pages and remote pages, with a side drawer, a
 * toolbar, a banner ad and pull-to-refresh around it. Drawer items and the toolbar store item
 * route to small helper methods that load a URL into the shared superWebView or open a dialog or a
 * share sheet. The WebViewClient checks each page start and sends Play Store and linksynergy.com
 * links to an external app, then loads an in-app page so the WebView does not stay on them. Back
 * navigation walks the WebView history first and only offers to quit when no history is left.
 */
package br.com.gartevex.presidenciaveis2018;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import io.fabric.sdk.android.Fabric;

public class MainActivity extends AppCompatActivity {

    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private Toolbar toolbar;
    /**
     * Package-private and shared by the drawer listener, the WebView callbacks and the helper
     * methods; every page load in this activity goes through this one view.
     */
    WebView superWebView;
    /**
     * Its spinner is started by the user's swipe and stopped in onPageFinished, so the end of a
     * page load is what ends each refresh.
     */
    SwipeRefreshLayout superSwipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crash reporting starts before the layout is inflated and before any of the view lookups
        // below.
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_main);


        //Configurando a Toolbar
        toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // The home button shows the menu icon instead of an up arrow; onOptionsItemSelected treats
        // its android.R.id.home click as a request to open the drawer.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_menu);


        //Cadastrando drawerLayout
        drawerLayout = findViewById(R.id.myDrawerLayout);

        //Cadastrando o NavigationView
        navigationView = findViewById(R.id.navigationView);
        // superWebView is only assigned further down in onCreate, which works because this
        // listener runs on user taps, after onCreate has finished.
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected( @NonNull MenuItem item) {

                        // Each handled case checks its item, performs its action and closes the
                        // drawer, then returns true so the drawer shows the item as selected;
                        // unknown ids return false and leave the selection unchanged.
                        switch ( item.getItemId() ){

                            case R.id.menu_inicio:
                                item.setChecked(true);
                                superWebView.loadUrl("file:///android_asset/index.html");
                                drawerLayout.closeDrawers();
                                return true;

                            case R.id.menu_turno1:
                                item.setChecked(true);
                                superWebView.loadUrl("file:///android_asset/primeiroTurno.html");
                                drawerLayout.closeDrawers();
                                return true;

                            case R.id.menu_turno2:
                                item.setChecked(true);
                                superWebView.loadUrl("file:///android_asset/segundoTurno.html");
                                drawerLayout.closeDrawers();
                                return true;

                            case R.id.menu_apuracao:
                                item.setChecked(true);
                                superWebView.loadUrl("https://app-server.example/app/apuracao.html");
                                drawerLayout.closeDrawers();
                                return true;

                            case R.id.menu_local_votacao:
                                item.setChecked(true);
                                localPressed();
                                drawerLayout.closeDrawers();
                                return true;

                            case R.id.menu_situacao_eleitoral:
                                item.setChecked(true);
                                situacaoEleitoralPressed();
                                drawerLayout.closeDrawers();
                                return true;

                            case R.id.menu_loja_drawer:
                                item.setChecked(true);
                                lojaPressed();
                                drawerLayout.closeDrawers();
                                return true;

                            case R.id.menu_sobre:
                                item.setChecked(true);
                                aboutPressed();
                                drawerLayout.closeDrawers();
                                return true;

                            case R.id.menu_compartilhar:
                                item.setChecked(true);
                                onSharePressed();
                                drawerLayout.closeDrawers();
                                return true;

                            case R.id.menu_dadosApp:
                                item.setChecked(true);
                                dataAppPressed();
                                drawerLayout.closeDrawers();
                                return true;

                            // avaliarPressed loads a Play Store address into the WebView;
                            // onPageStarted then hands it to an external app and returns the
                            // WebView to index.html.
                            case R.id.menu_avaliar:
                                item.setChecked(true);
                                avaliarPressed();
                                drawerLayout.closeDrawers();
                                return true;

                            default:
                                return false;
                        }
                    }
                }
        );


        // Inicialize o Google Mobile Ads SDK
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        // The banner request is built with default settings; no targeting or test devices are
        // added.
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd( adRequest );


        //Configurando a WebView
        superWebView = findViewById(R.id.myWebView);
        superSwipeRefreshLayout = findViewById(R.id.mySwipeRefreshLayout);

        // The start page is the bundled index.html, the same page that menu_inicio and the Play
        // Store redirect return to.
        superWebView.loadUrl("file:///android_asset/index.html");
        superWebView.getSettings().setJavaScriptEnabled( true );
        superWebView.setWebViewClient( new WebViewClient(){

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                // The spinner colour and offsets are reapplied on every page start; the offsets
                // come from dimension resources, and false keeps the spinner from scaling as it
                // appears.
                superSwipeRefreshLayout.setColorSchemeResources( R.color.colorPrimary );
                superSwipeRefreshLayout.setProgressViewOffset(false,
                                                                getResources().getDimensionPixelSize(R.dimen.refresher_offset),
                                                                getResources().getDimensionPixelSize(R.dimen.refresher_offset_end));


                // Links da Play Store e da loja externa abrem fora do app, e a WebView volta a uma página interna

                if ( url.contains( "https://play.google.com/" ) ){
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData( Uri.parse(url) );
                    startActivity(intent);
                    superWebView.loadUrl("file:///android_asset/index.html");
                } else if( url.contains("linksynergy.com") ){
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData( Uri.parse(url) );
                    startActivity(intent);
                    superWebView.loadUrl("https://app-server.example/app/loja/loja.html");
                }else {
                    // The default handling runs only for pages that stay in the WebView.
                    super.onPageStarted(view, url, favicon);
                }
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs for every finished load, including loads not started by a swipe; clearing
                // the refresh then has no visible effect.
                superSwipeRefreshLayout.setRefreshing(false);
                super.onPageFinished(view, url);
            }
        });

        superWebView.setWebChromeClient( new WebChromeClient(){
            // Adds nothing to the default progress handling, so page progress is not shown
            // anywhere in this activity.
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }



            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page's own title is ignored: the action bar gets the fixed app_title string
                // and then title display is turned off, so the toolbar shows no title text for any
                // page.
                getSupportActionBar().setTitle( R.string.app_title );
                getSupportActionBar().setDisplayShowTitleEnabled(false);
            }
        });


        superWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart( String url, String userAgent,  String contentDisposition, String mimetype, long contentLength) {

                // Downloads are not handled in the app; the file URL is passed to whatever app
                // handles ACTION_VIEW for it, and the toast appears after the intent is sent.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
                Toast.makeText(MainActivity.this, "Acessando arquivo...", Toast.LENGTH_SHORT).show();
            }
        });




        superSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {


                Toast.makeText(MainActivity.this, "Atualizando. Aguarde...", Toast.LENGTH_SHORT).show();
                // reload repeats the current page load, and the spinner is cleared by
                // onPageFinished when that load completes.
                superWebView.reload();

            }
        });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated menu_itens_toolbar items appear in the toolbar.
        getMenuInflater().inflate(R.menu.menu_itens_toolbar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // android.R.id.home returns true right after opening the drawer from the start edge;
        // menu_loja breaks out after loading the store, so its result comes from the superclass,
        // as it does for any other id.
        switch ( id ){

            case android.R.id.home:
                drawerLayout.openDrawer(GravityCompat.START);
                return true;

            case R.id.menu_loja:
                lojaPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        // The WebView history is used first, so each back press steps back one page; after
        // index.html then loja.html, one press returns to index.html and only a further press,
        // with no history left, reaches the dialog.
        if ( superWebView.canGoBack() ){
            superWebView.goBack();
        }else {
            AlertDialog.Builder alertSair = new AlertDialog.Builder(MainActivity.this);
            alertSair.setTitle( "" );
            alertSair.setMessage( "O que deseja fazer?" );
            alertSair.setPositiveButton( "SAIR", new  DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // finish closes this activity.
                    finish();
                }
            });
            // The dialog cannot be dismissed by the back key or an outside tap, so the user must
            // choose one of its two buttons.
            alertSair.setCancelable( false );
            alertSair.setNegativeButton("CONTINUAR no APP", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();

        }
    }

    //Método para acessar a loja
    public void lojaPressed() {
        // The same remote page the linksynergy.com redirect in onPageStarted returns to.
        superWebView.loadUrl("https://app-server.example/app/loja/loja.html");
        Toast.makeText(this, "Acessando Loja! ...", Toast.LENGTH_LONG).show();
    }

    //Método para acessar o Local de Votação
    public void localPressed() {

        superWebView.loadUrl("https://app-server.example/app/localVotacao.html");
        superWebView.getSettings().setJavaScriptEnabled( true );
    }

    //Método para acessar a Situação Eleitoral
    public void situacaoEleitoralPressed() {

        superWebView.loadUrl("https://app-server.example/app/situacaoEleitoral.html");
        superWebView.getSettings().setJavaScriptEnabled( true );
    }


    //Método para acessar o MENU Compartilhar
    public void onSharePressed() {

        // The message and link travel together as one plain-text EXTRA_TEXT; no chooser is wrapped
        // around the intent, so the system decides how target apps are offered.
        String urlApp = "Acesse informações detalhadas sobre todos os Candidatos a Eleição 2018: https://play.google.com/store/apps/details?id=br.com.gartevex.presidenciaveis2018";
        Intent compartilhar = new Intent();
        compartilhar.setAction(Intent.ACTION_SEND);
        compartilhar.putExtra( Intent.EXTRA_TEXT, urlApp );
        compartilhar.setType("text/plain");
        startActivity(compartilhar);
    }

    //Método para acessar o SOBRE em AlertDialog
    public void aboutPressed() {
        AlertDialog.Builder alertSobre = new AlertDialog.Builder(MainActivity.this);
        alertSobre.setIcon( R.drawable.ic_info );
        alertSobre.setTitle( "SOBRE O APP" );

        // Html.fromHtml with a flags argument exists only from API 24 (N), so older devices use
        // the single-argument form. Both branches pass the same HTML text, so any change to the
        // message must be made in both.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            alertSobre.setMessage(Html.fromHtml("<br>"+"Este App foi desenvolvido para facilitar a consulta de candidatos " +
                                    "às eleições de 2018, nele você encontra candidatos aos cargos de:" +
                                    "<br>" + "<br> "+ "<b> ✔ Presidente e Vice-presidente "+
                                    "<br> ✔ Governador e Vice-governador "+
                                    "<br> ✔ Senador "+
                                    "<br> ✔ Deputado Federal "+
                                    "<br> ✔ Deputado Estadual "+ "<br>" +
                                    "<br> " + " O objetivo do App é que você, eleitor, tenha acesso" +
                                    " a informação de maneira simples e que possa conhecer melhor" +
                                    " os candidatos as Eleições de 2018." +
                                    "</b> " + "<br>" +"<br>"+"Este App acessa o <b> DivulgaCandContas </b>" +
                                    " (Sistema de Divulgação de Candidaturas e de Prestação de Contas Eleitorais)" +
                                    " que é o responsável pela divulgação das candidaturas e das prestações de contas" +
                                    " dos candidatos e dos partidos políticos em todo o Brasil." +
                                    "<br>" +"<br> "+"Feito por"+"<b> Estúdio Exemplo."+ "</b> " +
                                    "<br>" +"<br>"+ "Em caso de dúvidas, sugestões ou para mais informações: " +
                                    "<br>" +"<br> "+ "<font color='blue'> contato@mail.example </font> " +
                                    "<br>" +"<br>", Html.FROM_HTML_MODE_LEGACY));
        }else {

            alertSobre.setMessage(Html.fromHtml("<br>"+"Este App foi desenvolvido para facilitar a consulta de candidatos " +
                    "às eleições de 2018, nele você encontra candidatos aos cargos de:" +
                    "<br>" + "<br> "+ "<b> ✔ Presidente e Vice-presidente "+
                    "<br> ✔ Governador e Vice-governador "+
                    "<br> ✔ Senador "+
                    "<br> ✔ Deputado Federal "+
                    "<br> ✔ Deputado Estadual "+ "<br>" +
                    "<br> " + " O objetivo do App é que você, eleitor, tenha acesso" +
                    " a informação de maneira simples e que possa conhecer melhor" +
                    " os candidatos as Eleições de 2018." +
                    "</b> " + "<br>" +"<br>"+"Este App acessa o <b> DivulgaCandContas </b>" +
                    " (Sistema de Divulgação de Candidaturas e de Prestação de Contas Eleitorais)" +
                    " que é o responsável pela divulgação das candidaturas e das prestações de contas" +
                    " dos candidatos e dos partidos políticos em todo o Brasil." +
                    "<br>" +"<br> "+"Feito por"+"<b> Estúdio Exemplo."+ "</b> " +
                    "<br>" +"<br>"+ "Em caso de dúvidas, sugestões ou para mais informações: " +
                    "<br>" +"<br> "+ "<font color='blue'> contato@mail.example </font> " +
                    "<br>" +"<br>"));
        }


        // Only the OK button closes the dialog, since back and outside taps are disabled.
        alertSobre.setCancelable( false );
        alertSobre.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();

    }

    //Método para acessar o DadosApp
    public void dataAppPressed() {

        // A bundled asset page, unlike the remote pages opened by localPressed and
        // situacaoEleitoralPressed.
        superWebView.loadUrl("file:///android_asset/dadosApp.html");
        superWebView.getSettings().setJavaScriptEnabled( true );
    }

    //Método para avaliar o APP
    public void avaliarPressed() {

        // Loaded in the WebView rather than with an intent; onPageStarted matches the
        // play.google.com prefix, opens the store externally and puts the WebView back on
        // index.html.
        superWebView.loadUrl("https://play.google.com/store/apps/details?id=br.com.gartevex.presidenciaveis2018");
    }
}
