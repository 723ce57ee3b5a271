/*
 * Shows a picker for face effects. It loads a favorites category and a category list from stored
 * JSON, shows one icon per category in a horizontal RecyclerView and one grid page per category in
 * a ViewPager, and fetches effect packages on demand. Both adapters and the pager share
 * faceDataList, where entry 0 is favorites and later entries follow the stored list in order. A
 * tap either reports the effect at once through callbackHandler, if its files are on disk, or
 * starts a background download and unzip. The download result returns through downloadHandler to
 * handleMessage, which updates item flags, the shared selection ids and the favorites list.
 */
package com.bralefen.live.hd;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.GlobalFunctionsLite;
import com.bralefen.base.WeakHandler;
import com.bralefen.baseui.R;
import com.bralefen.env.AppEnvLite;
import com.bralefen.live.faceu.FaceuListManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.png.CheckPngManager;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtilsLite;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.bralefen.views.recyclerview.GridItemDecoration;
import com.bralefen.views.recyclerview.SpaceItemDecoration;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseFaceLayout extends RelativeLayout implements WeakHandler.IHandler {

    /**
     * Download result codes handled by handleMessage. Each carries the category page in arg1 and
     * the item index within that category in arg2.
     */
    private static final int MSG_DOWNLOAD_OK = 11;
    private static final int MSG_DOWNLOAD_FAILED = 12;
    private static final int DEFAULT_POSITION = 0;
    /**
     * Codes sent to callbackHandler. ITEM_SELECTED carries the chosen effect id as obj, and NONE
     * is sent when the selection is cleared.
     */
    public static final int MSG_FACEU_ITEM_SELECTED = 9812;
    public static final int MSG_FACEU_NONE = 9813;
    public static final int MSG_FACEU_RESERVED_1 = 9814;
    public static final int MSG_FACEU_RESERVED_2 = 9815;
    public static final int MSG_FACEU_RESERVED_3 = 9816;
    /**
     * Folder under the app's private directory where packages are unzipped. isFaceuDownloaded
     * looks for one subfolder per effect id.
     */
    public static final String FACEU_DIR_NAME = "faceeff";
    /**
     * Category id given to the favorites category when no saved favorites JSON can be used.
     */
    private static final String FAVORITE_CATE_ID = "my_favorite_cate";
    private static final String FAVORITE_NORMAL_IMAGE_URL = "http://image.example/6e3c2b81f27b9a5ea8e80e6d0f0459b1.jpg";
    private static final String FAVORITE_SELECT_IMAGE_URL = "http://image.example/1850ccebe1623648e235f97813aff3d3.jpg";
    public static final String FACEU_TYPE_36 = "36";
    public static final String FACEU_TYPE_66 = "66";
    /**
     * Id of the built-in "no effect" item placed first in every category. It also serves as the
     * "nothing selected" value of selectedFaceuId and previousFaceuId.
     */
    private static final String EMPTY_FACEU_ID = "empty_faceu_id";
    /**
     * Set by release(). After that, finished downloads post no message and handleMessage ignores
     * any result already queued.
     */
    boolean released = false;
    protected RecyclerView categoryView;
    Context context;
    DisplayMetrics displayMetrics;
    /**
     * Created with this layout as its IHandler, so download results posted to it from the executor
     * thread arrive at handleMessage.
     */
    WeakHandler downloadHandler = new WeakHandler(this);
    /**
     * Receiver of selection messages. While it is null, taps still change the selection state but
     * nobody is told, and onItemClick then also skips updateFavorite.
     */
    Handler callbackHandler;
    /**
     * Pager page currently shown. parseFaceuList may replace it with a stored default before the
     * pager is built.
     */
    int currentCategory = DEFAULT_POSITION;
    /**
     * Page shown before the latest onPageSelected. It is used to detect that the user just left
     * the favorites page.
     */
    int lastCategory = currentCategory;
    /**
     * When a download fails for the selected effect, handleMessage falls back to previousFaceuId.
     */
    private String selectedFaceuId = EMPTY_FACEU_ID;
    private String previousFaceuId = selectedFaceuId;
    /**
     * Shared by reference with the category adapter and the pager adapter, so entries must not be
     * added after initPager has sized the pager's page array.
     */
    protected List<FaceData> faceDataList = new ArrayList<FaceData>();
    protected FaceData favoriteData = new FaceData();
    /**
     * True when an effect was used from the favorites page itself. The favorites list is then
     * re-sorted only once the user pages away from it.
     */
    boolean favoriteDirty = false;
    private CategoryViewAdapter categoryAdapter;
    /**
     * Category icon tap: moves the pager. The pager's onPageSelected then highlights the icon and
     * refreshes the grids.
     */
    private CategoryClickListener categoryClickListener = new CategoryClickListener() {
        @Override
        public void onCategoryClick(int categoryPosition) {
            currentCategory = categoryPosition;
            if (facePager != null) {
                facePager.setCurrentItem(categoryPosition);
            }
        }
    };
    private ViewPager facePager;
    private FaceuPagerAdapter facePagerAdapter;
    /**
     * Side length in pixels of each square grid cell, computed in init from the orientation.
     */
    private int itemSize;
    private int horizontalSpacing;
    private int verticalSpacing;
    /**
     * Lock data keyed by effect id, filled by parseCharmFaceU. It is filled before parseFaceuList
     * runs, so the lookups there find it.
     */
    private Map<String, CharmFaceU> charmFaceUMap = new HashMap<String, CharmFaceU>();
    /**
     * Category id of the first lock entry that had one. Only items in the category with this id
     * receive lock data.
     */
    private String firstCategoryId = "";
    /**
     * Created lazily as a single-thread executor, so downloads run one at a time. This matters
     * because every download writes the same temporary "ziptmp" file.
     */
    ExecutorService downloadExecutor = null;

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (downloadExecutor != null) {
            downloadExecutor.shutdown();
            downloadExecutor = null;
        }
        if (favoriteData != null) {
            String favoriteJson = favoriteData.toJsonString();
            if (!TextUtils.isEmpty(favoriteJson)) {
                FaceuListManager.saveFavoriteJson(favoriteJson);
            }
        }
    }

    public ChooseFaceLayout(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ChooseFaceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public ChooseFaceLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    public void release() {
        // Only sets the flag. Downloads already running keep going, but they post no result.
        released = true;
    }

    public void setCallbackHandler(Handler handler) {
        this.callbackHandler = handler;
    }

    /**
     * The landscape layout uses a fixed 60dp cell. Portrait fits five columns with six gaps into
     * the screen width: if dpToPx(12f) gives 36 on a 1080px-wide screen, then itemSize = (1080 -
     * 216) / 5 = 172. Favorites must be loaded before the adapters are attached, and initPager
     * must come after categoryAdapter exists because its page listener calls it.
     */
    public void init() {
        if (Configuration.ORIENTATION_LANDSCAPE == context.getResources().getConfiguration().orientation) {
            horizontalSpacing = DisplayUtils.dpToPx(15f);
            verticalSpacing = DisplayUtils.dpToPx(10f);
            itemSize = DisplayUtils.dpToPx(60f);
        } else {
            horizontalSpacing = DisplayUtils.dpToPx(12f);
            verticalSpacing = DisplayUtils.dpToPx(10f);
            itemSize = (AppEnvLite.getContext().getResources().getDisplayMetrics().widthPixels - horizontalSpacing * 6) / 5;
        }
        // The inflated layout must contain the views with the ids faceu_viewpager and
        // category_view, because they are looked up next.
        LayoutInflater.from(context).inflate(getLayoutId(), this);

        facePager = (ViewPager) findViewById(R.id.faceu_viewpager);
        categoryView = (RecyclerView) findViewById(R.id.category_view);
        displayMetrics = getResources().getDisplayMetrics();

        ensureFavoriteCategory();
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        categoryView.setLayoutManager(mLayoutManager);
        categoryAdapter = new CategoryViewAdapter();
        categoryAdapter.setCategories(faceDataList);
        categoryAdapter.setClickListener(categoryClickListener);
        categoryView.setAdapter(categoryAdapter);
        categoryView.addItemDecoration(new SpaceItemDecoration(0, DisplayUtils.dpToPx(18f)));
        // Highlights the start page, which parseFaceuList may have set from the stored default.
        categoryAdapter.selectCategory(currentCategory);
        initPager();
    }

    /**
     * Subclasses may return another layout, provided it keeps the two view ids init looks up.
     */
    public int getLayoutId() {
        return R.layout.choose_faceu_layout;
    }

    private void initPager() {
        // setData sizes the page array from faceDataList as it is now, so the list must already be
        // complete.
        facePagerAdapter = new FaceuPagerAdapter();
        facePagerAdapter.setData(faceDataList);
        facePager.setAdapter(facePagerAdapter);
        facePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            public void onPageSelected(int position) {
                currentCategory = position;
                if (categoryAdapter != null) {
                    categoryAdapter.selectCategory(position);
                }
                // After leaving the favorites page with a deferred change, favorites are re-sorted
                // by last use and both the favorites page and the new page are redrawn. Otherwise
                // only the new page is redrawn.
                if (ChooseFaceLayout.this.favoriteDirty && position != FaceuPagerAdapter.FAVORITE_PAGE && ChooseFaceLayout.this.lastCategory == FaceuPagerAdapter.FAVORITE_PAGE) {
                    Collections.sort(ChooseFaceLayout.this.favoriteData.items, new FavoriteCompare());
                    if (facePagerAdapter != null) {
                        facePagerAdapter.notifyPageChanged(FaceuPagerAdapter.FAVORITE_PAGE);
                    }
                    if (facePagerAdapter != null) {
                        facePagerAdapter.notifyPageChanged(position);
                    }
                } else if (facePagerAdapter != null) {
                    facePagerAdapter.notifyPageChanged(position);
                }
                LivingLog.error("dev-fa", "----pageSelect, position:" + position + ", lastCategory:" + ChooseFaceLayout.this.lastCategory);
                ChooseFaceLayout.this.lastCategory = position;
            }
        });
        // Skipped when there are no pages, since there is nothing to move to.
        if (faceDataList.size() > 0) {
            facePager.setCurrentItem(currentCategory);
        }
    }

    /**
     * Five columns, the same count the portrait itemSize calculation divides the width by.
     */
    public RecyclerView.LayoutManager createLayoutManager() {
        return new GridLayoutManager(getContext(), 5);
    }

    public InnerHorRecyclerViewAdapter createItemAdapter(int position) {
        // The grid adapter holds the category's own items list, so flags changed on those ItemData
        // objects show after notifyDataSetChanged.
        return new InnerHorRecyclerViewAdapter(faceDataList.get(position).items);
    }

    /**
     * arg1 and arg2 are the page and item positions captured when the download began, and they
     * index faceDataList directly. Either branch ends by refreshing the current page and its
     * neighbours.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_DOWNLOAD_OK:
                if (released) {
                    return;
                }
                // On success the item is marked ready. markFaceuReady then marks every other entry
                // with the same id, for example the separate copy parsed into favorites.
                faceDataList.get(msg.arg1).items.get(msg.arg2).downloading = false;
                faceDataList.get(msg.arg1).items.get(msg.arg2).downloaded = true;
                faceDataList.get(msg.arg1).items.get(msg.arg2).downloadChecked = true;
                markFaceuReady(faceDataList.get(msg.arg1).items.get(msg.arg2).id);
                // The player is told only if this effect is still the selection. The user may have
                // picked something else while it downloaded.
                if (TextUtils.equals(faceDataList.get(msg.arg1).items.get(msg.arg2).id, selectedFaceuId) && callbackHandler != null) {
                    callbackHandler.sendMessage(callbackHandler.obtainMessage(MSG_FACEU_ITEM_SELECTED, faceDataList.get(msg.arg1).items.get(msg.arg2).id));
                    updateFavorite(msg.arg1, faceDataList.get(msg.arg1).items.get(msg.arg2));
                }
                refreshCurrentPage();
                break;
            case MSG_DOWNLOAD_FAILED:
                if (released) {
                    return;
                }
                faceDataList.get(msg.arg1).items.get(msg.arg2).downloading = false;
                faceDataList.get(msg.arg1).items.get(msg.arg2).downloaded = false;
                faceDataList.get(msg.arg1).items.get(msg.arg2).downloadChecked = false;
                // If the failed effect was selected, the selection falls back to the one chosen
                // before it. No callback message is sent for that fallback.
                if (TextUtils.equals(selectedFaceuId, faceDataList.get(msg.arg1).items.get(msg.arg2).id)) {
                    if (!TextUtils.equals(previousFaceuId, EMPTY_FACEU_ID)) {
                        selectedFaceuId = previousFaceuId;
                    } else {
                        selectedFaceuId = EMPTY_FACEU_ID;
                    }
                }
                refreshCurrentPage();
                break;
        }
    }

    /**
     * Matches entries by id across all categories, because one effect may appear as several
     * ItemData objects. Empty ids are ignored.
     */
    private void markFaceuReady(String faceuId) {
        if (TextUtils.isEmpty(faceuId)) {
            return;
        }
        for(FaceData category : faceDataList) {
            if (category != null && category.items != null) {
                for(ItemData item : category.items) {
                    if (faceuId.equals(item.id)) {
                        item.downloading = false;
                        item.downloaded = true;
                        item.downloadChecked = true;
                    }
                }
            }
        }
    }

    /**
     * Redraws the grid of currentCategory and its live neighbours through refreshPage.
     */
    private void refreshCurrentPage() {
        if (facePagerAdapter != null) {
            facePagerAdapter.refreshPage(currentCategory);
        }
    }

    /**
     * Records a use of item in favorites. An existing entry only gets its lastUsedTime set to now.
     * A new one is stamped and inserted at index 1, right after the built-in item at index 0, so
     * the newest use comes first. When the use happened on the favorites page, sorting is deferred
     * by setting favoriteDirty. On any other page it sorts at once and clears the flag.
     */
    private void updateFavorite(int category, ItemData item) {
        if (item == null) {
            return;
        }
        long ts = System.currentTimeMillis();
        List<ItemData> items = favoriteData.items;
        boolean has = false;
        for(ItemData pos : items) {
            if (TextUtils.equals(pos.id, item.id)) {
                has = true;
                pos.lastUsedTime = ts;
                break;
            }
        }

        if (category != FaceuPagerAdapter.FAVORITE_PAGE) {
            if (has) {
                Collections.sort(items, new FavoriteCompare());
            } else {
                item.lastUsedTime = ts;
                // The same ItemData object is shared with its own category from here on, so
                // download flags set through either list are seen by both.
                items.add(1, item);
            }
            favoriteDirty = false;
        } else {
            favoriteDirty = true;
        }
    }

    /**
     * Counts an effect as downloaded only when its folder <faceu dir>/<id>/ exists and holds the
     * check file whose name CheckPngManager gives for that folder.
     */
    private static boolean isFaceuDownloaded(ItemData item) {
        if (item == null) {
            return false;
        }
        String faceuDir = getFaceuDir() + item.id + File.separator;
        String confFile = faceuDir + CheckPngManager.getCheckFileName(faceuDir);
        return new File(faceuDir).isDirectory() && new File(confFile).isFile();
    }

    /**
     * Falls back to a favorites category holding only the built-in item if loading reports success
     * but left the list empty.
     */
    private void ensureFavoriteCategory() {
        if (loadFaceuData() == 0 && faceDataList.size() == 0) {
            favoriteData.categoryId = FAVORITE_CATE_ID;
            favoriteData.normalImageUrl = FAVORITE_NORMAL_IMAGE_URL;
            favoriteData.selectImageUrl = FAVORITE_SELECT_IMAGE_URL;
            ItemData item = new ItemData();
            item.builtIn = true;
            item.id = EMPTY_FACEU_ID;
            item.pageIndex = DEFAULT_POSITION;
            favoriteData.items.add(item);
            faceDataList.add(favoriteData);
        }
    }

    /**
     * Lock data is parsed first so parseFaceuList can attach it. A malformed lock JSON is only
     * logged, and the list is still parsed. Returns the result of parseFaceuList: 0 or -1.
     */
    private int loadFaceuData() {
        try {
            parseCharmFaceU(FaceuListManager.getCharmFaceuJson());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return parseFaceuList(FaceuListManager.getFaceuListJson());
    }

    /**
     * Empty input leaves the map empty. firstCategoryId takes the category id of the first entry
     * that has a non-empty one. Later entries with the same effect id overwrite earlier ones in
     * the map.
     */
    private void parseCharmFaceU(String charmFaceUJson) throws JSONException {
        if (TextUtils.isEmpty(charmFaceUJson)) {
            return;
        }
        JSONArray charmFaceUArray = new JSONArray(charmFaceUJson);
        int len = charmFaceUArray.length();
        for (int i = 0; i < len; i++) {
            JSONObject charmJson = (JSONObject) charmFaceUArray.get(i);
            if (charmJson != null) {
                CharmFaceU charmFaceU = new CharmFaceU().parseJson(charmJson);
                if (TextUtils.isEmpty(firstCategoryId)) {
                    firstCategoryId = charmFaceU.categoryId;
                }
                charmFaceUMap.put(charmFaceU.effectId, charmFaceU);
            }
        }
    }

    /**
     * Rebuilds faceDataList with favorites first, then one FaceData per element of the "faceu"
     * array. Returns -1 if anything throws and 0 otherwise, including when the list JSON is empty
     * or lacks the array.
     */
    private int parseFaceuList(String defJsonStr) {
        try {
            faceDataList.clear();

            String personlJsonStr = FaceuListManager.getFavoriteJson();
            if (!TextUtils.isEmpty(personlJsonStr)) {
                try {
                    JSONObject favoriteJson = new JSONObject(personlJsonStr);
                    // FaceData.parseJson adds the built-in item itself, so the saved favorites
                    // need no separate empty entry.
                    favoriteData.parseJson(favoriteJson, FaceuPagerAdapter.FAVORITE_PAGE);
                } catch (Exception e) {
                    // Saved favorites that fail to parse are discarded, and the default favorites
                    // below are built instead.
                    favoriteData.items.clear();
                    personlJsonStr = null;
                }
            }
            if (TextUtils.isEmpty(personlJsonStr)) {
                favoriteData.categoryId = FAVORITE_CATE_ID;
                favoriteData.normalImageUrl = FAVORITE_NORMAL_IMAGE_URL;
                favoriteData.selectImageUrl = FAVORITE_SELECT_IMAGE_URL;
                ItemData item = new ItemData();
                item.builtIn = true;
                item.id = EMPTY_FACEU_ID;
                item.pageIndex = 0;
                favoriteData.items.add(item);
            }
            faceDataList.add(favoriteData);

            if (TextUtils.isEmpty(defJsonStr)) {
                return 0;
            }
            JSONArray list = (new JSONObject(defJsonStr)).optJSONArray("faceu");
            if (list == null) {
                return 0;
            }
            int len = list.length();
            // The stored default page is used only if it lies between 0 and len, the page range of
            // favorites plus len categories. With 4 categories, pages run 0 to 4, so a stored
            // value of 5 is ignored and currentCategory keeps its old value.
            int defaultIdx = PreferenceManagerLite.getInt("hualian_default_faceu_type", DEFAULT_POSITION + 1);
            if (defaultIdx > -1 && defaultIdx <= len) {
                currentCategory = defaultIdx;
                lastCategory = currentCategory;
            }
            // Category i gets pageIndex i + 1, which matches its pager page because favorites take
            // page 0.
            int pageStartIndex = FaceuPagerAdapter.NORMAL_PAGE_START;
            for (int i = 0; i < len; i++) {
                JSONObject item = (JSONObject) list.get(i);
                FaceData faceData = new FaceData();
                faceData.parseJson(item, pageStartIndex++);
                faceDataList.add(faceData);

                // Lock data is attached only to items of the category named by the first lock
                // entry, and only where the map holds their id.
                if (TextUtils.equals(faceData.categoryId, firstCategoryId) && Utils.isNotEmpty(faceData.items)) {
                    for(ItemData itemData : faceData.items) {
                        if (itemData == null || TextUtils.isEmpty(itemData.id)) {
                            continue;
                        }
                        CharmFaceU charmFaceU = charmFaceUMap.get(itemData.id);
                        if (charmFaceU != null) {
                            itemData.charmFaceU = charmFaceU;
                        }
                    }
                }
            }
        } catch (Exception e) {
            return -1;
        }
        return 0;
    }

    /**
     * Creates the directory if needed on every call, so callers can write into it right away.
     */
    private static String getFaceuDir() {
        String tempDir = GlobalFunctionsLite.getPrivateDirectory(AppEnvLite.getContext()) + FACEU_DIR_NAME + File.separator;
        GlobalFunctionsLite.ensureDirectory(tempDir);
        return tempDir;
    }

    /**
     * Extracts every entry into targetPath. Each destination is checked with isInsideDir before
     * anything is written, and an entry that would land outside raises an IOException. Any
     * Throwable makes the result false. Files extracted before the failure stay on disk, and both
     * streams are closed in finally.
     */
    private boolean unzip(String zipFile, String targetPath) {
        boolean result = true;
        ZipInputStream inZip = null;
        FileOutputStream out = null;
        try {
            inZip = new ZipInputStream(new FileInputStream(
                    zipFile));
            ZipEntry zipEntry;
            String szName = "";
            File baseDir = new File(targetPath);

            while ((zipEntry = inZip.getNextEntry()) != null) {
                szName = zipEntry.getName();

                // Directory entries end with a separator, so the last character is dropped before
                // the folder is created.
                if (zipEntry.isDirectory()) {
                    // strip the trailing separator from the directory name
                    szName = szName.substring(0, szName.length() - 1);
                    File folder = new File(targetPath + File.separator + szName);
                    if (!isInsideDir(baseDir, folder)) {
                        throw new IOException("Zip entry outside target directory: " + szName);
                    }
                    folder.mkdirs();
                } else {
                    if (!isInsideDir(baseDir, new File(targetPath + File.separator + szName))) {
                        throw new IOException("Zip entry outside target directory: " + szName);
                    }

                    // Creates the parent folders of a file whose directory had no entry of its own
                    // earlier in the archive.
                    int pos = szName.lastIndexOf("/");
                    if (pos != -1) {
                        String temp = targetPath + File.separator + szName.substring(0, pos);
                        File folder = new File(temp);
                        if (!folder.isDirectory()) {
                            folder.mkdirs();
                        }
                    }

                    final File file = new File(targetPath + File.separator + szName);
                    // Opening the FileOutputStream truncates any existing file, so an earlier
                    // extraction of the same entry is overwritten.
                    file.createNewFile();
                    // get the output stream of the file
                    out = new FileOutputStream(file);
                    int len;
                    byte[] buffer = new byte[1024];
                    // read (len) bytes into buffer
                    while ((len = inZip.read(buffer)) != -1) {
                        // write (len) byte from buffer at the position 0
                        out.write(buffer, 0, len);
                        out.flush();
                    }
                    out.close();
                    // Cleared after closing so the finally block does not close this file a second
                    // time.
                    out = null;
                }
            }
            inZip.close();
        } catch (Throwable e) {
            result = false;
        } finally {
            closeQuietly(out);
            closeQuietly(inZip);
        }
        return result;
    }

    /**
     * Null-tolerant close that ignores IOException, so cleanup cannot replace the original
     * outcome.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Canonical paths resolve "..", so the base /d/faceeff with the entry "../x" gives /d/x, which
     * fails the test. Adding the separator keeps a sibling such as /d/faceeff2 from passing as
     * inside /d/faceeff.
     */
    private static boolean isInsideDir(File baseDir, File file) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        return filePath.equals(basePath) || filePath.startsWith(basePath + File.separator);
    }

    /**
     * Copies in 5120-byte chunks until read returns -1. A read or write error ends the copy
     * silently, so only the caller's length check can notice a short file.
     */
    private void copyStream(InputStream is, OutputStream os) {
        final int buffer_size = 5120;
        try {
            byte[] bytes = new byte[buffer_size];
            for (; ; ) {
                int count = is.read(bytes, 0, buffer_size);
                if (count == -1) {
                    break;
                }
                os.write(bytes, 0, count);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Queues one job on the executor. The job downloads the package into the temporary file
     * "ziptmp", unzips it into the effect root and deletes the temporary file. It then posts
     * MSG_DOWNLOAD_OK or MSG_DOWNLOAD_FAILED, with the page and item indices as arg1 and arg2. The
     * package is unzipped into the effect root, so isFaceuDownloaded later finds it only if its
     * entries sit under a folder named by the effect id.
     */
    private void downloadAndUnzip(final String url, final int pageIndex, final int itemIndex) {
        if (downloadExecutor == null) {
            downloadExecutor = Executors.newSingleThreadExecutor();
        }
        downloadExecutor.execute(new Runnable() {
                                     public void run() {
                                         File tempFile = new File(getFaceuDir() + "ziptmp");
                                         boolean sucess1 = true;
                                         boolean sucess2 = false;
                                         try {
                                             URL stringUrl = new URL(url);

                                             HttpURLConnection urlConnection = (HttpURLConnection) stringUrl
                                                     .openConnection();

                                             urlConnection.setConnectTimeout(3000);//设置连接超时时间
                                             urlConnection.setReadTimeout(10000);//设置读取超时时间
                                             urlConnection.setInstanceFollowRedirects(true);
                                             InputStream in = urlConnection.getInputStream();
                                             // getContentLength returns -1 when the server gives
                                             // no length, and the size check below is then
                                             // skipped.
                                             long lenghtOfFile = urlConnection.getContentLength();
                                             FileOutputStream fileOutputStream = new FileOutputStream(
                                                     tempFile);
                                             copyStream(in, fileOutputStream);
                                             // A size mismatch deletes the temporary file. The
                                             // isFile test below then fails, sucess2 stays false,
                                             // and a failure is reported.
                                             if (lenghtOfFile >= 0 && tempFile.length() != lenghtOfFile) {
                                                 tempFile.delete();
                                             }
                                             fileOutputStream.close();
                                             in.close();
                                         } catch (Throwable ex) {
                                             sucess1 = false;
                                         }
                                         if (sucess1 && tempFile.isFile()) {
                                             sucess2 = unzip(tempFile.getAbsolutePath(), getFaceuDir());
                                             FileUtilsLite.deleteFile(tempFile);
                                         }
                                         // Checked after the work is done, so a download finishing
                                         // after release() posts nothing.
                                         if (released) {
                                             return;
                                         }

                                         if (sucess2) {
                                             downloadHandler
                                                     .sendMessage(downloadHandler.obtainMessage(
                                                             MSG_DOWNLOAD_OK, pageIndex, itemIndex));
                                         } else {
                                             downloadHandler.sendMessage(downloadHandler.obtainMessage(
                                                     MSG_DOWNLOAD_FAILED, pageIndex, itemIndex));
                                         }
                                     }

                                 }
        );
    }

    /**
     * Clears both selection ids and redraws the grid without sending any callback message.
     */
    public void resetSelection() {
        previousFaceuId = EMPTY_FACEU_ID;
        selectedFaceuId = EMPTY_FACEU_ID;
        refreshCurrentPage();
    }

    /**
     * Receives the position of a tapped category icon.
     */
    public static interface CategoryClickListener {

        public void onCategoryClick(int category);

    }

    /**
     * Builds one RecyclerView grid per category and keeps it in pageViews by position, so
     * refreshPage can reach the pages that currently exist.
     */
    public class FaceuPagerAdapter extends PagerAdapter {
        /**
         * Favorites always occupy page 0, and the normal categories start at page 1.
         */
        public static final int FAVORITE_PAGE = DEFAULT_POSITION;
        public static final int NORMAL_PAGE_START = FAVORITE_PAGE + 1;
        private List<ChooseFaceLayout.FaceData> data;
        private RecyclerView[] pageViews;

        protected FaceuPagerAdapter() {
        }

        public void setData(List<ChooseFaceLayout.FaceData> data) {
            // An empty or null list is ignored and pageViews stays null. The array is sized once,
            // from the list size at this call.
            if (data == null || data.size() == 0) {
                return;
            }
            this.data = data;
            pageViews = new RecyclerView[data.size()];
        }

        @Override
        public int getCount() {
            return data != null ? data.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object object) {
            // Clears the slot so later refreshes skip a page the pager has removed.
            collection.removeView(pageViews[position]);
            pageViews[position] = null;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Before setData has accepted a list, it falls back to the base PagerAdapter
            // behaviour.
            if (data != null && pageViews != null) {
                RecyclerView recyclerView = new RecyclerView(container.getContext());

                recyclerView.setLayoutManager(createLayoutManager());
                recyclerView.setAdapter(createItemAdapter(position));
                recyclerView.addItemDecoration(new GridItemDecoration(horizontalSpacing, verticalSpacing));
                pageViews[position] = recyclerView;
                container.addView(recyclerView);
                return recyclerView;
            }
            return super.instantiateItem(container, position);
        }

        /**
         * Redraws the given page and, if attached, the pages on either side, because the pager
         * keeps neighbouring pages alive. Out-of-range indices are ignored. For page 0, only pages
         * 0 and 1 are touched, since last becomes -1.
         */
        public void refreshPage(int pageIndex) {
            if (pageViews == null || pageViews.length <= pageIndex || pageIndex < 0) {
                return;
            }

            final RecyclerView pager = pageViews[pageIndex];
            if (pager != null && pager.getAdapter() != null) {
                pager.getAdapter().notifyDataSetChanged();
            }

            int next = pageIndex + 1;
            int last = pageIndex - 1;
            if (next < pageViews.length) {
                RecyclerView nextPager = pageViews[next];
                if (nextPager != null && nextPager.getParent() != null && nextPager.getAdapter() != null) {
                    nextPager.getAdapter().notifyDataSetChanged();
                }
            }
            if (last > -1) {
                RecyclerView lastPager = pageViews[last];
                if (lastPager != null && lastPager.getParent() != null && lastPager.getAdapter() != null) {
                    lastPager.getAdapter().notifyDataSetChanged();
                }
            }
        }

        /**
         * Redraws just one page, if it currently exists. Out-of-range pages are ignored.
         */
        public void notifyPageChanged(int page) {
            if (pageViews == null || pageViews.length <= page || page < 0) {
                return;
            }

            final RecyclerView pager = pageViews[page];
            if (pager != null && pager.getAdapter() != null) {
                pager.getAdapter().notifyDataSetChanged();
            }
        }

    }

    /**
     * Grid adapter for one category. Taps here drive selection, downloads and favorites.
     */
    public class InnerHorRecyclerViewAdapter extends RecyclerView.Adapter {

        List<ItemData> items;

        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ViewHolder) holder, position);
        }

        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        /**
         * Wraps the inflated cell in a vertical LinearLayout sized itemSize by itemSize. The cell
         * gets id 1, so ViewHolder can find it inside the wrapper.
         */
        public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {

            LinearLayout linearLayout = new LinearLayout(parent.getContext());
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemSize, itemSize);
            ViewGroup itemView = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(getItemLayoutId(), parent, false);
            itemView.setId(1);
            linearLayout.addView(itemView, layoutParams);
            return new ViewHolder(linearLayout);
        }

        public int getItemLayoutId() {
            return R.layout.live_horscroll_layout;
        }

        /**
         * Tapping the selected effect clears the selection and sends MSG_FACEU_NONE. Otherwise the
         * new id becomes selected and the old one is kept as previous. If the effect is still
         * downloading, the grid is only redrawn. If its files exist, the callback gets
         * ITEM_SELECTED and favorites are updated. If not, any leftover folder is deleted and a
         * download starts.
         */
        private void onItemClick(int position) {
            String faceuId = items.get(position).id;
            if (TextUtils.equals(selectedFaceuId, faceuId)) {
                previousFaceuId = EMPTY_FACEU_ID;
                selectedFaceuId = EMPTY_FACEU_ID;
                if (callbackHandler != null) {
                    callbackHandler.sendEmptyMessage(MSG_FACEU_NONE);
                }
            } else {
                previousFaceuId = selectedFaceuId;
                selectedFaceuId = faceuId;
                if (items.get(position).downloading) {
                    refreshCurrentPage();
                    return;
                } else if (isFaceuDownloaded(items.get(position))) {
                    if (callbackHandler != null) {
                        callbackHandler.sendMessage(callbackHandler.obtainMessage(
                                MSG_FACEU_ITEM_SELECTED, items.get(position).id));
                        updateFavorite(currentCategory, items.get(position));
                    }
                } else {
                    items.get(position).downloading = true;
                    FileUtilsLite.deleteDir(getFaceuDir() + items.get(position).id + File.separator);
                    // currentCategory serves as the page index, so the result is matched to the
                    // page showing when the tap happened.
                    downloadAndUnzip(items.get(position).url, currentCategory, position);
                }
            }
            refreshCurrentPage();
        }

        /**
         * Draws one cell: the selection background, and then either the built-in "no effect" tile
         * or a remote effect with its progress, download and lock indicators.
         */
        public void bindItem(ViewHolder holder, int position) {
            if (items == null) {
                return;
            }
            if (TextUtils.equals(items.get(position).id, selectedFaceuId)) {
                holder.selectedBg.setVisibility(View.VISIBLE);
            } else {
                holder.selectedBg.setVisibility(View.INVISIBLE);
            }

            // Built-in item: a fixed image with 10dp padding. A tap clears the selection and sends
            // MSG_FACEU_NONE.
            if (items.get(position).builtIn) {
                holder.progress.setVisibility(View.INVISIBLE);
                final int padding = (int) (displayMetrics.density * 10f);
                holder.image.setPadding(padding, padding, padding, padding);
                holder.image.setImageResource(R.drawable.live_not_use_faceu);
                holder.image.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        previousFaceuId = EMPTY_FACEU_ID;
                        selectedFaceuId = EMPTY_FACEU_ID;
                        holder.selectedBg.setVisibility(View.VISIBLE);
                        refreshCurrentPage();
                        if (callbackHandler != null) {
                            callbackHandler.sendEmptyMessage(MSG_FACEU_NONE);
                        }
                    }
                });

                holder.downloadIcon.setVisibility(View.INVISIBLE);
                holder.lockedBg.setVisibility(View.GONE);
                holder.lockIcon.setVisibility(View.GONE);
                holder.unlockLevelText.setVisibility(View.GONE);
            } else {
                final int padding = (int) (displayMetrics.density * 5f);
                holder.image.setVisibility(View.VISIBLE);
                holder.image.setPadding(padding, padding, padding, padding);
                FrescoImageLoader.getInstance().displayImage(holder.image, items.get(position).normalImageUrl);
                if (items.get(position).downloading) {
                    holder.progress.setVisibility(View.VISIBLE);
                } else {
                    holder.progress.setVisibility(View.INVISIBLE);
                }

                CharmFaceU charmFaceU = items.get(position).charmFaceU;

                // An item counts as locked when it has lock data whose status differs from
                // DEFAULT_STATUS.
                boolean locked = charmFaceU != null && charmFaceU.status != CharmFaceU.DEFAULT_STATUS;

                holder.image.setOnClickListener(new OnClickListener() {
                    public void onClick(View view) {
                        // A locked effect cannot be selected. A tap only shows a toast naming the
                        // required charm level.
                        if(locked){
                            ToastUtils.showToast(view.getContext(), StringUtilsLite.getString(R.string.live_faceu_unlock_tip, charmFaceU.charmLevel));
                        }else {
                            onItemClick(position);
                        }
                    }
                });
                // The download icon shows only when the effect is neither downloading nor found on
                // disk. isDownloaded checks the disk only once per item.
                if (!items.get(position).downloading) {
                    holder.downloadIcon.setVisibility(items.get(position).isDownloaded() ? View.INVISIBLE : View.VISIBLE);
                } else {
                    holder.downloadIcon.setVisibility(View.INVISIBLE);
                }

                holder.lockedBg.setVisibility(locked ? View.VISIBLE : View.GONE);
                holder.lockIcon.setVisibility(locked ? View.VISIBLE : View.GONE);
                holder.unlockLevelText.setVisibility(locked ? View.VISIBLE : View.GONE);
                // A locked item always hides the download icon, whatever was chosen above.
                holder.downloadIcon.setVisibility(locked ? View.INVISIBLE : holder.downloadIcon.getVisibility());
                if(locked){
                    holder.unlockLevelText.setText(StringUtilsLite.getString(R.string.live_faceu_unlock_level, charmFaceU.charmLevel));
                }

            }
        }

        /**
         * Zero when no list was given.
         */
        public int getItemCount() {
            if (items != null) {
                return items.size();
            } else {
                return 0;
            }
        }

        public InnerHorRecyclerViewAdapter(List<ItemData> datas) {
            setItems(datas);
        }

        private void setItems(List<ItemData> datas) {
            items = datas;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public SimpleDraweeView image;
            public ImageView downloadIcon;
            public ProgressBar progress;
            public RelativeLayout selectedBg;

            public View lockedBg;
            public ImageView lockIcon;
            public TextView unlockLevelText;

            /**
             * The lock views start hidden. bindItem shows them only for locked items.
             */
            public ViewHolder(View itemView) {

                super(itemView);

                // Finds the inflated cell by the id 1 that createItemViewHolder gave it.
                final View view = itemView.findViewById(1);
                image = (SimpleDraweeView) view.findViewById(R.id.img);
                downloadIcon = (ImageView) view.findViewById(R.id.img_download);
                progress = (ProgressBar) view.findViewById(R.id.progress);
                selectedBg = (RelativeLayout) view.findViewById(R.id.bg_sel);

                lockedBg = view.findViewById(R.id.locked_bg);
                lockedBg.setVisibility(View.GONE);
                lockIcon = (ImageView) view.findViewById(R.id.img_lock);
                lockIcon.setVisibility(View.GONE);
                unlockLevelText = (TextView) view.findViewById(R.id.tv_unlock_level);
                unlockLevelText.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Category icon strip. selectedCategory holds the highlighted position, and it is kept in step
     * with the pager through selectCategory.
     */
    public class CategoryViewAdapter extends RecyclerView.Adapter {

        private List<FaceData> categories;
        private ChooseFaceLayout.CategoryClickListener clickListener;
        private int selectedCategory = FaceuPagerAdapter.FAVORITE_PAGE;

        protected CategoryViewAdapter() {
        }

        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindCategory((CateViewHolder) holder, position);
        }

        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createCateViewHolder(parent, viewType);
        }

        public void setCategories(List<ChooseFaceLayout.FaceData> categories) {
            this.categories = categories;
        }

        public void setClickListener(
                ChooseFaceLayout.CategoryClickListener clickListener) {
            this.clickListener = clickListener;
        }

        /**
         * Highlights the category, redraws every icon and scrolls the strip so the icon is
         * visible.
         */
        public void selectCategory(int category) {
            selectedCategory = category;
            notifyDataSetChanged();
            if (categoryView != null) {
                categoryView.scrollToPosition(category);
            }
        }

        public ChooseFaceLayout.CategoryViewAdapter.CateViewHolder createCateViewHolder(ViewGroup parent, int viewType) {
            return new ChooseFaceLayout.CategoryViewAdapter.CateViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.faceu_category_item, parent, false));
        }

        /**
         * Binds one icon. Favorites at position 0 use bundled drawables. Other categories load
         * their selected or normal image and prefetch the other one, so switching the highlight
         * shows a cached image.
         */
        public void bindCategory(final ChooseFaceLayout.CategoryViewAdapter.CateViewHolder holder, final int position) {
            if (categories == null) {
                return;
            }

            final FaceData category = categories.get(position);
            if (category != null && holder != null) {
                holder.itemView.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        // Only acts when a listener is set. The listener moves the pager, and the
                        // icon is highlighted here as well.
                        if (clickListener != null) {
                            clickListener.onCategoryClick(position);
                            selectedCategory = position;
                            notifyDataSetChanged();
                        }
                    }
                });

                if (position == FaceuPagerAdapter.FAVORITE_PAGE) {
                    if (selectedCategory == position) {
                        holder.image.setImageResource(R.drawable.my_select);
                    } else {
                        holder.image.setImageResource(R.drawable.my_normal);
                    }
                } else {
                    if (selectedCategory == position) {
                        FrescoImageLoader.getInstance().loadImage(holder.image, category.selectImageUrl);
                        FrescoImageLoader.getInstance().prefetch(category.normalImageUrl, AppEnvLite.getContext());
                    } else {
                        FrescoImageLoader.getInstance().loadImage(holder.image, category.normalImageUrl);
                        FrescoImageLoader.getInstance().prefetch(category.selectImageUrl, AppEnvLite.getContext());
                    }
                }
            }
        }

        public int getItemCount() {
            return categories != null ? categories.size() : 0;
        }

        public class CateViewHolder extends RecyclerView.ViewHolder {
            public SimpleDraweeView image;

            public CateViewHolder(View itemView) {
                super(itemView);
                image = (SimpleDraweeView) itemView.findViewById(R.id.faceu_cate_img);
            }
        }
    }

    /**
     * One category: its id, its two icon URLs and its items. After parseJson, items begins with
     * the built-in "no effect" entry.
     */
    public class FaceData {
        public String categoryId;
        public String normalImageUrl;
        public String selectImageUrl;
        public List<ItemData> items;

        protected FaceData() {
            items = new ArrayList<ChooseFaceLayout.ItemData>();
        }

        /**
         * Returns null when items holds no more than one entry, such as only the built-in item, or
         * when building fails. Built-in entries are skipped because toJsonObject returns null for
         * them.
         */
        public String toJsonString() {
            try {
                if (items.size() <= 1) {
                    return null;
                }
                JSONObject jobj = new JSONObject();
                jobj.put("fenlei_id", categoryId);
                jobj.put("fenlei_img_normal", normalImageUrl);
                jobj.put("fenlei_img_select", selectImageUrl);
                JSONArray jsonArray = new JSONArray();
                for(ChooseFaceLayout.ItemData item : items) {
                    JSONObject json = item.toJsonObject();
                    if (json != null) {
                        jsonArray.put(json);
                    }
                }
                jobj.put("fenlei_arr", jsonArray);
                return jobj.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Appends the built-in item and then each element of "fenlei_arr", all tagged with
         * pageIndex. Missing keys become empty strings. An element that is not an object throws a
         * ClassCastException.
         */
        public ChooseFaceLayout.FaceData parseJson(JSONObject data,
                                                   int pageIndex) throws JSONException {
            categoryId = data.optString("fenlei_id");
            normalImageUrl = data.optString("fenlei_img_normal");
            selectImageUrl = data.optString("fenlei_img_select");
            ChooseFaceLayout.ItemData emptyItem = new ChooseFaceLayout.ItemData();
            emptyItem.builtIn = true;
            emptyItem.id = EMPTY_FACEU_ID;
            emptyItem.pageIndex = pageIndex;
            items.add(emptyItem);
            JSONArray itemsJSON = data.optJSONArray("fenlei_arr");
            if (itemsJSON != null) {
                int len = itemsJSON.length();
                for (int i = 0; i < len; i++) {
                    JSONObject item = (JSONObject) itemsJSON.get(i);
                    ChooseFaceLayout.ItemData itemdata = new ChooseFaceLayout.ItemData().parseJson(item);
                    itemdata.pageIndex = pageIndex;
                    items.add(itemdata);
                }
            }
            return this;
        }

        /**
         * True when at most the built-in item is present.
         */
        public boolean hasFewItems() {
            return items.size() < 2;
        }

    }

    /**
     * One effect. downloadChecked caches the disk check behind downloaded. downloading is set
     * while a fetch is queued or running.
     */
    public class ItemData {
        public String url;
        public String id;
        public String normalImageUrl;
        public boolean downloading;
        public long lastUsedTime;
        public int pageIndex;
        public boolean builtIn;
        private boolean downloadChecked;
        public boolean downloaded;
        public CharmFaceU charmFaceU;

        protected ItemData() {
            downloading = false;
            builtIn = false;
            downloadChecked = false;
            downloaded = false;
            lastUsedTime = 0;
        }

        /**
         * Checks the disk only the first time and then returns the cached answer. handleMessage
         * clears downloadChecked on a failed download, so the next call checks the disk again.
         */
        public boolean isDownloaded() {
            if (!downloadChecked) {
                downloaded = isFaceuDownloaded(this);
                downloadChecked = true;
            }
            return downloaded;
        }

        /**
         * Built-in items return null so they are never saved. Otherwise the id, image, URL and
         * last-use time are written under the same keys parseJson reads.
         */
        public JSONObject toJsonObject() {
            if (builtIn) {
                return null;
            }
            try {
                JSONObject favoriteJson = new JSONObject();
                favoriteJson.put("texiao_id", id);
                favoriteJson.put("texiao_img_normal", normalImageUrl);
                favoriteJson.put("texiao_url", url);
                favoriteJson.put("texiao_time", lastUsedTime);
                return favoriteJson;
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return null;
        }

        /**
         * Missing keys become an empty string, or 0 for the time, because optString and optLong
         * are used.
         */
        public ChooseFaceLayout.ItemData parseJson(JSONObject data) {
            id = data.optString("texiao_id");
            normalImageUrl = data.optString("texiao_img_normal");
            url = data.optString("texiao_url");
            lastUsedTime = data.optLong("texiao_time");
            return this;
        }
    }

    /**
     * Sorts the built-in item first and then by lastUsedTime, newest first. Items used at 100, 300
     * and 200 end up in the order 300, 200, 100. Equal times compare as 0.
     */
    public class FavoriteCompare implements Comparator {

        protected FavoriteCompare() {
        }

        public int compare(Object lhs, Object rhs) {
            return compareItems((ItemData) lhs, (ItemData) rhs);
        }

        public int compareItems(ItemData lhs, ItemData rhs) {
            if (lhs.builtIn) {
                return -1;
            } else if (rhs.builtIn) {
                return 1;
            }
            if (lhs.lastUsedTime < rhs.lastUsedTime) {
                return 1;
            } else if (lhs.lastUsedTime > rhs.lastUsedTime) {
                return -1;
            }
            return 0;
        }

    }

    /**
     * Lock data for one effect, keyed by effect id. bindItem treats any status other than
     * DEFAULT_STATUS as locked and shows charmLevel as the level needed.
     */
    class CharmFaceU {

        static final int DEFAULT_STATUS = 1;

        public String categoryId;
        public String effectId;
        public int charmLevel;
        public int status;

        private CharmFaceU() {
        }

        public CharmFaceU parseJson(JSONObject data) throws JSONException {
            categoryId = data.optString("fenlei_id");
            effectId = data.optString("texiao_id");
            charmLevel = data.optInt("charm_level");
            status = data.optInt("status");
            return this;
        }
    }

}
