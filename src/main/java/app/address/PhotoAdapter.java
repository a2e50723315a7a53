/*
 * Shows LoginInfo rows as a dated photo list. A timestamp string from getDeviceToken is
 * reformatted to a short date, and a Base64 string from getPin is decoded into the row's image. A
 * date that cannot be parsed leaves the title as it was, and image data that cannot be decoded
 * yields no bitmap, so binding goes on in both cases.
 */
package app.address;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obnotra.ewa.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import app.model.LoginInfo;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoHolder> {
    public List<LoginInfo> items;
    /**
     * Input pattern: a value shaped like yyyy-MM-ddTHH:mm:ss matches once its T is replaced by a
     * space, and it is then shown as MM/dd/yyyy.
     */
    public DateFormat parseFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public DateFormat displayFormat = new SimpleDateFormat("MM/dd/yyyy");
    public PhotoAdapter(Context context, List<LoginInfo> items) {
        this.items = items;
    }

    /**
     * Returns null when the string is not valid Base64, since that exception is caught here.
     * BitmapFactory also returns null for bytes it cannot decode, so a caller gets null in both
     * cases.
     */
    public Bitmap decodeImage(String image) {
        try {
            byte[] decodedString = Base64.decode(image, Base64.DEFAULT);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            return decodedByte;
        } catch (Exception e) {
            e.getMessage();
            return null;
        }


    }

    @Override
    public void onBindViewHolder(@NonNull PhotoAdapter.PhotoHolder holder, int position) {
        LoginInfo item = items.get(position);
        Date date;
        try {
            // parse reads from the start of the string and can stop before its end, so trailing
            // text after the seconds does not cause a failure.
            date = parseFormat.parse(item.getDeviceToken().replace("T", " "));
            String output = displayFormat.format(date);
            holder.titleText.setText(output);
        } catch (Exception e) {
            // On failure the title keeps its earlier text, which in a recycled holder belongs to
            // another row.
            e.printStackTrace();
        }
        // An empty string clears the image so a recycled holder does not show another row's photo;
        // a failed decode also clears it, because setImageBitmap receives null.
        if (item.getPin().length() > 0) {
            Bitmap bmp = decodeImage(item.getPin());
            holder.imageView.setImageBitmap(bmp);
        } else {
            holder.imageView.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public PhotoAdapter.PhotoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_upload_photo, parent, false);
        return new PhotoHolder(view);
    }

    public class PhotoHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public ImageView imageView;
        public PhotoHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.image_holder);
            titleText = view.findViewById(R.id.text_title);
        }
    }
}
