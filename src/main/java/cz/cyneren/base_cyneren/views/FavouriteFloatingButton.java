/*
 * A floating action button that switches a Prednaska between favourite and not favourite, kept as
 * the model string "TRUE" or "FALSE" and mirrored by a PrednaskaFavourite record with the same id.
 * init must run first, since checkEnable reads mPrednaska. Each click saves the new state, shows a
 * Snackbar and swaps the star image. Adding also asks MainActivity for a notification. An attached
 * adapter then gets the freshly queried, sorted favourites. setCollisions flags lectures whose
 * time ranges overlap another in the same list.
 */
package cz.cyneren.base_cyneren.views;

import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.util.AttributeSet;
import android.view.View;

import com.dratetro.pg.support.model.Prednaska;
import com.dratetro.pg.support.model.PrednaskaFavourite;
import com.dratetro.pg.support.utils.TimeUtils;

import cz.cyneren.base_cyneren.MainActivity;
import cz.cyneren.base_cyneren.R;
import cz.cyneren.base_cyneren.adapters.FavouritesEventAdapter;

import java.util.Collections;
import java.util.List;

import se.emilsjolander.sprinkles.Query;

public class FavouriteFloatingButton extends FloatingActionButton implements View.OnClickListener {
    /**
     * Read only in init to choose the first image; clicks use checkEnable for the current state.
     */
    private boolean isFavourite;
    private Prednaska mPrednaska;
    private FavouritesEventAdapter mAdapter = null;
    /**
     * Overwritten by init's cxt and cast to MainActivity when a favourite is added, so it must be
     * that activity at that point.
     */
    private Context context;

    public FavouriteFloatingButton(Context context) {
        super(context);
        this.context = context;
    }

    public FavouriteFloatingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public FavouriteFloatingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public void init(Prednaska prednaska,Context cxt) {
        setOnClickListener(this);
        mPrednaska = prednaska;
        context = cxt;
        isFavourite = checkEnable();
        if( isFavourite) {
            setImageResource(R.drawable.ic_action_star_enable);
        } else {
            setImageResource(R.drawable.ic_action_star_disable);
        }
    }

    /**
     * Only the exact string "FALSE" means not favourite; a null value throws NullPointerException.
     */
    public boolean checkEnable() {
        if(mPrednaska.getFavourite().equals("FALSE"))
            return false;
        return true;
    }

    public void setAdapter(FavouritesEventAdapter adapter) {
        mAdapter = adapter;
        // The adapter is redrawn immediately, so a null argument throws.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Order matters: the model is saved first, then its PrednaskaFavourite record, then the
        // user sees the Snackbar and new image.
        if (checkEnable()) {
            mPrednaska.setFavourite("FALSE");
            mPrednaska.save();
            new PrednaskaFavourite(mPrednaska.getIdprednaska()).delete();
            // Snackbar.make finds a suitable parent from the clicked view to show the message in.
            Snackbar.make(v, "Odebráno z oblíbených", Snackbar.LENGTH_LONG).show();
            setImageResource(R.drawable.ic_action_star_disable);
        } else {
            mPrednaska.setFavourite("TRUE");
            mPrednaska.save();
            new PrednaskaFavourite(mPrednaska.getIdprednaska()).save();
            Snackbar.make(v, "Přidáno do oblíbených", Snackbar.LENGTH_LONG).show();
            setImageResource(R.drawable.ic_action_star_enable);

            ((MainActivity)context).createInnerNotification(mPrednaska);

        }
        // The adapter, when present, is refilled from the database rather than patched by hand.
        if (mAdapter != null) {
            List<Prednaska> pr = getFavouriteEvents();
            mAdapter.updateData(pr);
        }
    }

    private List<Prednaska> getFavouriteEvents() {
        // Only rows whose favourite column equals "TRUE" are loaded; the order comes from
        // Prednaska's compareTo.
        List<Prednaska> list =  Query.many(Prednaska.class,"select * from Prednasky where Prednasky.favourite == ?","TRUE").get().asList();

        Collections.sort(list);

        return list;
    }


    /**
     * For each lecture, the flag is cleared before every comparison and kept true only by the
     * break. Example: values 630–690 against 600–660 hit the third test (630 < 660) and collide.
     * 660–720 against 600–660 only touch and stay false.
     */
    private void setCollisions(List<Prednaska> prednasekList) {

        for (Prednaska pr : prednasekList) {
            for (Prednaska pr2 : prednasekList) {
                pr.setCollision(false);
                if (pr.getIdprednaska() != pr2.getIdprednaska()) {
                    long startPr = TimeUtils.getTimeMinutes(pr.getZacatek());
                    long endPr = TimeUtils.getTimeMinutes(pr.getKonec());
                    long startPr2 = TimeUtils.getTimeMinutes(pr2.getZacatek());
                    long endPr2 = TimeUtils.getTimeMinutes(pr2.getKonec());

                    //Prednaska lezi uvnitr druhe
                    if ((startPr > startPr2) && (endPr < endPr2)  ) {
                        pr.setCollision(true);
                        break;
                    }

                    //Obejmuti prednasky
                    else if ((startPr < startPr2) && (endPr > endPr2)) {
                        pr.setCollision(true);
                        break;
                    }

                    //Zacatek (startPr) je pred koncem druhe prednasky
                    else if ((startPr >= startPr2) && (endPr >= endPr2) && (startPr < endPr2)) {
                        pr.setCollision(true);
                        break;
                    }

                    //Konec (endPr) je po zacatku druhe prednasky
                    else if ((startPr <= startPr2) && (endPr <= endPr2) && (endPr > startPr2)) {
                        pr.setCollision(true);
                        break;
                    }

                    //Shoda
                    else if ((startPr == startPr2) && (endPr == endPr2)) {
                        pr.setCollision(true);
                        break;
                    }

                    else
                        pr.setCollision(false);

                }
            }

        }
    }
}
