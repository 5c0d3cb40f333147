/*
 * Serves ViewPager pages that show remote images. instantiateItem builds an ImageView with the
 * placeholder the first time a position is asked for, caches it in pages and starts a
 * DownloadImageTask for that position's URL. Later calls reuse the cached view and only attach it
 * again if it was detached. destroyItem only detaches, so a page swiped away and back keeps its
 * loaded bitmap and is not downloaded twice.
 */
package pam.i42.de.pamapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

import pam.i42.de.pamapp.R;

/**
 * One image page per URL. Each image is loaded off the main thread; default_image shows until it
 * has loaded, and stays when loading fails. A page is made once and handed back on every later
 * request.
 */
public class GalleryImageAdapter extends PagerAdapter {

    private final Context mContext;
    private final List<String> imageUrls;
    /**
     * Sized once from the URL list, so indexes match adapter positions only while the list keeps
     * that size.
     */
    private final ImageView[] pages;

    public GalleryImageAdapter(Context context, List<String> imageUrls) {
        this.mContext = context;
        this.imageUrls = imageUrls;
        this.pages = new ImageView[imageUrls.size()];
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        if (pages[position] == null) {
            ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource(R.drawable.default_image);
            new DownloadImageTask(imageView).execute(imageUrls.get(position));
            pages[position] = imageView;
        }
        // A cached view the pager never destroyed is still attached, and adding a view that
        // already has a parent throws, so it is added only when detached.
        if (pages[position].getParent() == null) {
            collection.addView(pages[position]);
        }
        return pages[position];
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        // The view stays in pages, which is what lets instantiateItem hand it back later.
        collection.removeView((View) view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so identity is the whole test.
        return view == object;
    }

    private static class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        private final ImageView imageView;

        DownloadImageTask(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            // try-with-resources closes the stream whether decoding succeeds or not; any
            // exception, from a malformed URL to a network error, is logged and turned into null.
            try (InputStream in = new URL(urls[0]).openStream()) {
                return BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e("HCI", "Cannot load image " + urls[0], e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // null, from a failed download or from data decodeStream cannot decode, leaves the
            // placeholder in place.
            if (result != null) {
                imageView.setImageBitmap(result);
            }
        }
    }
}
