/*
 * Shows the signed-in user's uploaded photos in a two-column grid, loaded once when the view is
 * created. onCreateView inflates the layout and sets the context and PreferenceStore, then
 * initViews wires the views and adapter and calls fetchPhotos. fetchPhotos posts the user id with
 * the stored token on an IO thread. parsePhotos receives the reply on the main thread and either
 * refills the list shared with PhotoAdapter or shows the empty message. The pending request is
 * held in disposables and cleared in onDestroyView.
 */
package app.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.address.PhotoAdapter;
import app.network.ApiClient;
import app.network.ApiService;
import app.model.LoginInfo;
import app.util.DialogHelper;
import app.util.PreferenceStore;

import com.obnotra.ewa.R;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * It is the class used for displaying the uploaded photo related data.
 */
public class UploadPhotoFragment extends Fragment {

    public Context context = getActivity();
    public ApiService uploadViewModel;

    public CompositeDisposable disposables = new CompositeDisposable();

    public RecyclerView photoList;
    public SwipeRefreshLayout swipeRefresh;
    public TextView emptyMessage;

    /**
     * Handed to PhotoAdapter in initViews; parsePhotos clears and refills this same instance
     * rather than replacing it.
     */
    public List<LoginInfo> photos = new ArrayList<>();

    public PhotoAdapter photoAdapter;
    public View rootView;
    public PreferenceStore sessionHelper;

    public UploadPhotoFragment() {
    }

    /**
     * Initializes the views and the fields for the screen
     */
    public final void initViews() {
        swipeRefresh = rootView.findViewById(R.id.swipe);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull only stops the spinner and sends no request, so the grid loads only
                // through fetchPhotos.
                swipeRefresh.setRefreshing(false);
            }

        });
        emptyMessage = rootView.findViewById(R.id.msg);
        // Built here because context is set in onCreateView just before initViews runs.
        uploadViewModel = ApiClient.getRetrofit(context).create(ApiService.class);
        int noOfColumns = 2;
        photoList = rootView.findViewById(R.id.recyclerview);
        photoList.setItemAnimator(new DefaultItemAnimator());
        photoList.setHasFixedSize(true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, noOfColumns, GridLayoutManager.VERTICAL, false);
        photoList.setLayoutManager(gridLayoutManager);
        photoAdapter = new PhotoAdapter(context, photos);
        photoList.setAdapter(photoAdapter);
        // Runs last because fetchPhotos needs swipeRefresh, uploadViewModel and the adapter set up
        // above.
        fetchPhotos();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_upload_resume, container, false);
        context = getActivity();
        new DialogHelper(context);
        // Must be set before initViews, since fetchPhotos reads the user id and token from it.
        sessionHelper = PreferenceStore.getInstance(context);

        initViews();
        return rootView;
    }

    /**
     * Parses the photo related Json data.
     *
     * @param body used to get response
     */
    public final void parsePhotos(ResponseBody body) {
        try {
            JSONObject jsonObject = new JSONObject(body.string());
            JSONArray requestList = jsonObject.getJSONArray("UploadPhotoModelList");
            // An empty array hides the grid and shows the message without clearing photos, so
            // earlier entries stay in the list while hidden.
            if (requestList.length() > 0) {
                photoList.setVisibility(View.VISIBLE);
                emptyMessage.setVisibility(View.GONE);
                photos.clear();
                for (int i = 0; i < requestList.length(); i++) {
                    JSONObject obj;
                    obj = requestList.getJSONObject(i);
                    LoginInfo loginInfo = new LoginInfo();

                    // Each item's CreateDate and Photo strings are carried in LoginInfo's
                    // device-token and pin slots. A missing key throws and ends the loop, and the
                    // entries added so far are kept without the adapter being notified.
                    loginInfo.setDeviceToken(obj.getString("CreateDate"));
                    loginInfo.setPin(obj.getString("Photo"));
                    photos.add(loginInfo);
                }

                photoAdapter.notifyDataSetChanged();
            } else {
                photoList.setVisibility(View.GONE);
                emptyMessage.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Disposes any request still in flight so its callbacks cannot touch views that are going
        // away; the container can still be reused if the view is recreated.
        disposables.clear();
        super.onDestroyView();
    }

    /**
     * Retrieve the photos.
     */
    public final void fetchPhotos() {
        // The spinner shown here is cleared by both onNext and onError.
        swipeRefresh.setRefreshing(true);
        JSONObject localJSONObject = new JSONObject();
        try {
            // The body is {"CandidateId": userId}; if put fails, an empty object is still sent.
            localJSONObject.put("CandidateId", sessionHelper.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), localJSONObject.toString());

        final CompositeDisposable disposables = this.disposables;
        final Observable<ResponseBody> observable = uploadViewModel.getPhotos(sessionHelper.getToken(), requestBody);

        final DisposableObserver<ResponseBody> observer = new DisposableObserver<ResponseBody>() {

            @Override
            public void onError(Throwable e) {
                swipeRefresh.setRefreshing(false);
            }

            @Override
            public void onNext(ResponseBody response) {
                swipeRefresh.setRefreshing(false);
                parsePhotos(response);
            }

            @Override
            public void onComplete() {
            }
        };

        // The call runs on an IO thread and its callbacks return on the main thread, where
        // parsePhotos may touch the views.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(observer);

        // Tracked so onDestroyView can cancel it.
        disposables.add(observer);
    }
}
