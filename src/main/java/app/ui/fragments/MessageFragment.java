/*
 * Shows the signed-in user's message list and reacts to server status codes that ask for a
 * language choice or send the user to a pending form. onCreateView sets the context, dialog helper
 * and session store, then initViews wires the list and, when a network is present, calls
 * loadMessagesWithLanguage; onResume later calls loadMessages, so a first display can send both
 * requests. Both post the user id, division id and ASHTSkipStatus with the session token, and both
 * write into one messages list that backs the adapter, switching between the list and the
 * empty-state text. Only loadMessagesWithLanguage handles the language popup and the form routing,
 * which casts the host to MessageNewActivity.
 */
package app.ui.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.address.MessageListAdapter;
import app.forms.AcaConsentFragment;
import app.forms.CaWageRateFormFragment;
import app.forms.ChildCareFormFragment;
import app.forms.ChildCareFormFragment2;
import app.forms.ElectronicFormFragment;
import app.forms.GenericFormFragment;
import app.forms.PayCardChangeFragment;
import app.forms.ScrConsentFragment;
import app.forms.ScrConsentFragment2;
import app.forms.WageRateFormFragment;
import app.network.ApiClient;
import app.network.ApiService;
import c.f.a.c.d.messages.MessageItem;
import c.f.a.c.d.messages.MessageResponse;
import app.util.DialogHelper;
import app.util.DividerItemDecoration;
import app.util.PreferenceStore;
import app.util.RecyclerItemClickListener;

import com.obnotra.ewa.R;
import com.obnotra.ewa.activities.MessageDetailsActivity;
import com.obnotra.ewa.activities.MessageNewActivity;
import com.obnotra.ewa.activities.PrintPdf;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Must be attached to an activity before onCreateView, because getActivity() supplies the context
 * for the views, dialogs, preference store and Retrofit client; the form routing also needs the
 * host to be a MessageNewActivity.
 */
public class MessageFragment extends Fragment {

    /**
     * Rows shown by messageAdapter, which is built over this list in initViews; each load clears
     * and refills it in place and then calls notifyDataSetChanged, and click positions index into
     * it directly.
     */
    public List<MessageItem> messages = new ArrayList<MessageItem>();
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public MessageListAdapter messageAdapter;

    public DialogHelper uiHelper;
    public PreferenceStore userSession;
    public TextView noDataView;
    public RelativeLayout relativeLayout;
    /**
     * Replaced by getActivity() in onCreateView before initViews runs; the view setup, dialogs and
     * Intents below all read it after that point.
     */
    public Context context = getActivity();
    public View rootView;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Sent as the Language field of the request; it stays null until the user taps a choice in the
     * status "3" popup, and org.json removes a key whose value is null, so earlier requests carry
     * no Language field. Afterwards it holds "english" or "spanish".
     */
    public String language;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_message, container, false);
        context = getActivity();
        uiHelper = new DialogHelper(context);
        userSession = PreferenceStore.getInstance(context);
        // initViews reads rootView, context, uiHelper and userSession and also starts the first
        // load, so it must stay after these assignments.
        initViews();
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreateView and again on every return to the screen, for example coming back
        // from MessageDetailsActivity, so the list is reloaded each time.
        loadMessages();
    }

    /**
     * Reloads the list without a Language field and without touching the refresh spinner. Unlike
     * loadMessagesWithLanguage, it clears the list for any reply, treats a null status as an empty
     * result, and never shows the language popup or opens a form.
     */
    public final void loadMessages() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("CandId", userSession.getUserId());
            jsonObject.put("DivisionId", userSession.getDivisionId());
            jsonObject.put("ASHTSkipStatus", userSession.getAshtSkip());
        } catch (
                JSONException e) {
            e.printStackTrace();
        }
        // Both loads build the request the same way: a JSON body plus the session token from
        // PreferenceStore, sent through the Retrofit ApiService. enqueue runs the call in the
        // background and on Android delivers the callbacks on the main thread, which is why they
        // update views directly.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        Call<MessageResponse> call = ApiClient.getRetrofit(getActivity()).create(ApiService.class).getMessageList(userSession.getToken(), requestBody);
        call.enqueue(new Callback<MessageResponse>() {
            @Override
            public void onResponse(@NonNull Call<MessageResponse> call, @NonNull Response<MessageResponse> response) {
                // Clearing before any check means the old rows vanish even for a non-200 reply or
                // a missing body; the visibility of the list and the empty-state view then stays
                // as it was, now over an empty list.
                messages.clear();
                messageAdapter.notifyDataSetChanged();
                try {
                    if (response.code() == 200 && response.body() != null) {
                        if (response.body().getStatus() != null) {
                            // Status strings are compared exactly and are case-sensitive, so
                            // "success" would fall into the final else branch.
                            if (response.body().getStatus().equals("Success")) {
                                messages.addAll(response.body().getMessages());
                                // A Success reply with zero messages still shows the empty state,
                                // using the server's messageStatus as plain text rather than as
                                // HTML.
                                if (messages.size() > 0) {
                                    relativeLayout.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                    noDataView.setVisibility(View.GONE);
                                    messageAdapter.notifyDataSetChanged();
                                } else {
                                    relativeLayout.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.GONE);
                                    noDataView.setVisibility(View.VISIBLE);
                                    noDataView.setText(response.body().getMessageStatus());
                                }
                            } else if (response.body().getStatus().equals("1")) {
                                try {
                                    if (uiHelper.isEmpty(response.body().getFormName())) {
                                        uiHelper.showCustomAlertStyle1(response.body().getMessageStatus());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                relativeLayout.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.GONE);
                                noDataView.setVisibility(View.VISIBLE);
                                noDataView.setText(Html.fromHtml(response.body().getMessageStatus()));
                            } else {
                                // Any other non-null status shows the alert when formName is empty
                                // but leaves the views as they were, now over an empty list.
                                try {
                                    if (uiHelper.isEmpty(response.body().getFormName())) {
                                        uiHelper.showCustomAlertStyle1(response.body().getMessageStatus());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // A null status is treated like an empty result: the list is hidden
                            // and messageStatus is shown as plain text.
                            relativeLayout.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.GONE);
                            noDataView.setVisibility(View.VISIBLE);
                            noDataView.setText(response.body().getMessageStatus());
                        }
                    }

                } catch (
                        Exception e) {
                    // Any exception from the body getters or view updates is only logged; the
                    // screen keeps whatever state it had reached when the exception was thrown.
                    e.printStackTrace();
                }
            }

            // A failed call changes nothing on screen; this load clears the list only inside
            // onResponse.
            @Override
            public void onFailure(@NonNull Call<MessageResponse> call, @NonNull Throwable t) {
            }
        });
    }

    /**
     * Binds the layout's views by id, attaches the adapter and the click handler, and then starts
     * the first load; it reads rootView, context and uiHelper, so onCreateView must set them
     * first.
     */
    public final void initViews() {

        swipeRefreshLayout = rootView.findViewById(R.id.swipe);
        // Pulling down only stops the spinner; data is reloaded through onResume and the
        // language-aware load, not from this listener.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        relativeLayout = rootView.findViewById(R.id.reletive);
        noDataView = rootView.findViewById(R.id.nodata);

        recyclerView = rootView.findViewById(R.id.message_recycler);

        // Vertical list with divider lines of the same orientation drawn between rows.
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The adapter is given the messages list, so both loads update the rows by calling clear
        // or addAll on that list and then notifyDataSetChanged.
        messageAdapter = new MessageListAdapter(context, messages);
        recyclerView.setAdapter(messageAdapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // The details screen reads the selected message from this shared field
                DialogHelper.selectedMessage = messages.get(position);

                // The started activity gets no extras and relies on the static selectedMessage set
                // just above, so that assignment must come before startActivity. The position is
                // used as an index into messages, so it assumes the adapter shows this list in the
                // same order.
                Intent intent = new Intent(context, MessageDetailsActivity.class);
                startActivity(intent);
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }

        }));

        // Without a network, only the no-internet dialog is shown; onResume still calls
        // loadMessages afterwards whatever the connectivity.
        if (uiHelper.hasActiveNetwork()) {
            loadMessagesWithLanguage();
        } else {
            uiHelper.showNoInternetDialog();
        }
    }

    /**
     * The language-aware load, and the only path that handles the statuses "3" and "Fail". It
     * shows the refresh spinner while the call runs and may call itself again from the language
     * popup, each time sending the newly chosen language.
     */
    public final void loadMessagesWithLanguage() {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("CandId", userSession.getUserId());
            jsonObject.put("DivisionId", userSession.getDivisionId());
            jsonObject.put("Language", language);
            jsonObject.put("ASHTSkipStatus", userSession.getAshtSkip());
        } catch (
                JSONException e) {
            e.printStackTrace();
        }
        // The spinner turns on before enqueue and is turned off at the start of both onResponse
        // and onFailure.
        swipeRefreshLayout.setRefreshing(true);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        Call<MessageResponse> call = ApiClient.getRetrofit(getActivity()).create(ApiService.class).getMessageList(userSession.getToken(), requestBody);
        call.enqueue(new Callback<MessageResponse>() {
            @Override
            public void onResponse(@NonNull Call<MessageResponse> call, @NonNull Response<MessageResponse> response) {
                swipeRefreshLayout.setRefreshing(false);
                try {
                    if (response.code() == 200 && response.body() != null) {
                        // Here the list is cleared only for a 200 reply with a body, so an HTTP
                        // error leaves the rows from the previous load on screen.
                        messages.clear();
                        messageAdapter.notifyDataSetChanged();
                        if (response.body().getStatus().equals("Success")) {
                            messages.addAll(response.body().getMessages());
                            // An empty Success reply here renders messageStatus as HTML, unlike
                            // loadMessages, which shows it as plain text.
                            if (messages.size() > 0) {
                                relativeLayout.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.VISIBLE);
                                noDataView.setVisibility(View.GONE);
                                messageAdapter.notifyDataSetChanged();
                            } else {

                                relativeLayout.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.GONE);
                                noDataView.setVisibility(View.VISIBLE);
                                noDataView.setText(Html.fromHtml(response.body().getMessageStatus()));
                            }
                        } else if (response.body().getStatus().equals("1")) {
                            // Same handling as status "1" in loadMessages: the alert appears only
                            // when formName is empty, and the empty-state view shows messageStatus
                            // as HTML.
                            try {
                                if (uiHelper.isEmpty(response.body().getFormName())) {
                                    uiHelper.showCustomAlertStyle1(response.body().getMessageStatus());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            relativeLayout.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.GONE);
                            noDataView.setVisibility(View.VISIBLE);
                            noDataView.setText(Html.fromHtml(response.body().getMessageStatus()));

                        } else if (response.body().getStatus().equals("3")) {
                            // Ask the user to pick a language, then reload in that language
                            final Dialog dialog = new Dialog(context);
                            // While the popup is open, the list stays cleared and the views keep
                            // their previous visibility; the popup's title text is the reply's
                            // formName rather than a fixed string.
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.custome_lang_popup);

                            /* Popup width is the screen width minus 50 pixels */
                            dialog.getWindow().setLayout((uiHelper.getScreenWidth()) - 50, LinearLayout.LayoutParams.WRAP_CONTENT);
                            // The transparent window background removes the default dialog frame,
                            // so only the inflated layout is drawn; on a 1080-pixel-wide screen
                            // the popup is 1030 pixels wide.
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                            /* Closing button of the popup window */
                            final ImageView closeDialog = (ImageView) dialog.findViewById(R.id.image_clear);
                            // findViewById on the dialog finds these views only because
                            // setContentView has already run above.
                            final TextView viewText = (TextView) dialog.findViewById(R.id.txt_title);
                            final TextView viewEngText = (TextView) dialog.findViewById(R.id.txt_eng);
                            final TextView viewSpanishText = (TextView) dialog.findViewById(R.id.txt_spanish);

                            viewText.setText(response.body().getFormName());

                            viewEngText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The dialog is dismissed before the new request starts. If
                                    // the new reply again has status "3", a fresh popup opens,
                                    // this time after a request that did carry the language.
                                    dialog.dismiss();
                                    language = "english";
                                    loadMessagesWithLanguage();
                                }
                            });

                            viewSpanishText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Same as the English choice, but sends "spanish".
                                    dialog.dismiss();
                                    language = "spanish";
                                    loadMessagesWithLanguage();
                                }
                            });

                            closeDialog.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Closing without a choice leaves language unchanged, and the
                                    // list stays empty until the next load.
                                    dialog.dismiss();
                                }
                            });

                            // The back key or a tap outside the popup also dismisses it, with the
                            // same effect as the close icon.
                            dialog.setCancelable(true);
                            dialog.setCanceledOnTouchOutside(true);
                            dialog.show();
                        } else if (response.body().getStatus().equals("Fail")) {
                            // "Fail" with a non-empty formName means a form is pending: the switch
                            // opens the matching form fragment inside MessageNewActivity with the
                            // AgreementId, a name and the type "message". An empty formName only
                            // shows messageStatus in an alert.
                            try {
                                if (!uiHelper.isEmpty(response.body().getFormName())) {

                                    // Example: formName "WageRateForm" opens WageRateFormFragment
                                    // with name "WageRateForm", type "message" and the reply's
                                    // title as the screen title. The fragment arguments are set
                                    // before switchFragment, so the form can read them when it is
                                    // created.
                                    switch (response.body().getFormName()) {
                                        case "A1 Series":
                                            Fragment fragment = new ChildCareFormFragment();
                                            Bundle bundle = new Bundle();
                                            bundle.putString("AgreementId", response.body().getAgreementId());
                                            bundle.putString("name", response.body().getFormName());
                                            bundle.putString("type", "message");
                                            fragment.setArguments(bundle);
                                            ((MessageNewActivity) getActivity()).switchFragment(((MessageNewActivity) getActivity()).fragmentManager, fragment, response.body().getTitle());
                                            break;
                                        case "A2 Series":
                                            fragment = new ChildCareFormFragment2();
                                            bundle = new Bundle();
                                            bundle.putString("AgreementId", response.body().getAgreementId());
                                            bundle.putString("name", response.body().getFormName());
                                            bundle.putString("type", "message");
                                            fragment.setArguments(bundle);
                                            ((MessageNewActivity) getActivity()).switchFragment(((MessageNewActivity) getActivity()).fragmentManager, fragment, response.body().getTitle());
                                            break;
                                        // The bare "SCR" name opens ScrConsentFragment2, while
                                        // "SCR Consent" opens ScrConsentFragment; both pass the
                                        // fixed name and title "SCR Consent" instead of the
                                        // reply's formName and title.
                                        case "SCR":
                                            fragment = new ScrConsentFragment2();
                                            bundle = new Bundle();
                                            bundle.putString("AgreementId", response.body().getAgreementId());

                                            bundle.putString("name", "SCR Consent");
                                            bundle.putString("type", "message");
                                            fragment.setArguments(bundle);
                                            ((MessageNewActivity) getActivity()).switchFragment(((MessageNewActivity) getActivity()).fragmentManager, fragment, "SCR Consent");
                                            break;
                                        case "SCR Consent":
                                            fragment = new ScrConsentFragment();
                                            bundle = new Bundle();
                                            bundle.putString("AgreementId", response.body().getAgreementId());
                                            bundle.putString("name", "SCR Consent");
                                            bundle.putString("type", "message");
                                            fragment.setArguments(bundle);
                                            ((MessageNewActivity) getActivity()).switchFragment(((MessageNewActivity) getActivity()).fragmentManager, fragment, "SCR Consent");
                                            break;
                                        case "PayCardChangeAcknowledgementForm":
                                            fragment = new PayCardChangeFragment();
                                            bundle = new Bundle();
                                            bundle.putString("AgreementId", response.body().getAgreementId());

                                            bundle.putString("name", response.body().getFormName());
                                            bundle.putString("type", "message");
                                            fragment.setArguments(bundle);
                                            ((MessageNewActivity) getActivity()).switchFragment(((MessageNewActivity) getActivity()).fragmentManager, fragment, response.body().getTitle());
                                            break;
                                        // The two ACA consent cases and the generic default also
                                        // pass the reply's file under "form"; the other named
                                        // cases pass no file.
                                        case "ACA1095CConsent":
                                            fragment = new AcaConsentFragment();
                                            bundle = new Bundle();
                                            bundle.putString("form", response.body().getFile());
                                            bundle.putString("AgreementId", response.body().getAgreementId());
                                            bundle.putString("name", response.body().getFormName());
                                            bundle.putString("type", "message");
                                            fragment.setArguments(bundle);
                                            ((MessageNewActivity) getActivity()).switchFragment(((MessageNewActivity) getActivity()).fragmentManager, fragment, response.body().getTitle());
                                            break;
                                        case "ACAElectronicDeliveryConsent":
                                            fragment = new ElectronicFormFragment();
                                            bundle = new Bundle();
                                            bundle.putString("form", response.body().getFile());
                                            bundle.putString("AgreementId", response.body().getAgreementId());
                                            bundle.putString("name", response.body().getFormName());
                                            bundle.putString("type", "message");
                                            fragment.setArguments(bundle);
                                            ((MessageNewActivity) getActivity()).switchFragment(((MessageNewActivity) getActivity()).fragmentManager, fragment, response.body().getTitle());
                                            break;
                                        case "CaliforniaWageRateForm":
                                            fragment = new CaWageRateFormFragment();
                                            bundle = new Bundle();
                                            bundle.putString("AgreementId", response.body().getAgreementId());

                                            bundle.putString("name", response.body().getFormName());
                                            bundle.putString("type", "message");
                                            fragment.setArguments(bundle);
                                            ((MessageNewActivity) getActivity()).switchFragment(((MessageNewActivity) getActivity()).fragmentManager, fragment, response.body().getTitle());
                                            break;
                                        case "WageRateForm":
                                            fragment = new WageRateFormFragment();
                                            bundle = new Bundle();
                                            bundle.putString("AgreementId", response.body().getAgreementId());

                                            bundle.putString("name", response.body().getFormName());
                                            bundle.putString("type", "message");
                                            fragment.setArguments(bundle);
                                            ((MessageNewActivity) getActivity()).switchFragment(((MessageNewActivity) getActivity()).fragmentManager, fragment, response.body().getTitle());
                                            break;
                                        // Form names not listed above are handled by lynkType: "1"
                                        // finishes the host activity and opens PrintPdf with the
                                        // form name and file as extras, and any other value opens
                                        // GenericFormFragment, which also receives the reply's
                                        // ASHTSkip value.
                                        default:
                                            if (response.body().getLynkType().equals("1")) {
                                                ((MessageNewActivity) getActivity()).finish();
                                                Intent intent = new Intent(context, PrintPdf.class);
                                                intent.putExtra("pdfName", response.body().getFormName());
                                                intent.putExtra("pdf", response.body().getFile());
                                                startActivity(intent);

                                            } else {
                                                fragment = new GenericFormFragment();
                                                bundle = new Bundle();
                                                bundle.putString("form", response.body().getFile());
                                                bundle.putString("AgreementId", response.body().getAgreementId());
                                                bundle.putString("name", response.body().getFormName());
                                                bundle.putString("type", "message");
                                                bundle.putString("ASHTSkip", response.body().getAshtSkip());
                                                fragment.setArguments(bundle);
                                                ((MessageNewActivity) getActivity()).switchFragment(((MessageNewActivity) getActivity()).fragmentManager, fragment, response.body().getTitle());

                                                break;
                                            }


                                    }


                                } else {
                                    // A "Fail" reply with no form to open is shown only as an
                                    // alert over the now-empty list.
                                    uiHelper.showCustomAlertStyle1(response.body().getMessageStatus());
                                }
                            } catch (Exception e) {
                                // A host that is not a MessageNewActivity, a null lynkType or any
                                // other routing error ends up here and is only logged; the list
                                // stays cleared.
                                e.printStackTrace();
                            }
                        }
                    }

                } catch (
                        Exception e) {
                    // Also catches a null status in this method, which is compared without a null
                    // check, so such a reply leaves the list cleared and the views unchanged.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(@NonNull Call<MessageResponse> call, @NonNull Throwable t) {
                // A failed call only stops the spinner; the rows from the previous load stay on
                // screen, because the list is cleared only in onResponse.
                swipeRefreshLayout.setRefreshing(false);
            }
        });


    }
 }
