/*
 * Image view that shows an age-rating tip for the limit held by AgeTipsChecker and reports a show
 * event whose name depends on both the limit and the page the view sits on.
 */
package com.ss.union.game.sdk.core.age_tips;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ss.union.game.sdk.common.util.ResourceUtils;

public class AgeTipsImageView extends ImageView {
    /**
     * Page codes passed to init; only these two values produce a report.
     */
    public interface PageFrom {
        /**
         * 开屏
         */
        int SPLASH = 1;

        /**
         * 登陆页
         */
        int LOGIN = 2;
    }

    public AgeTipsImageView(Context context) {
        this(context, null);
    }

    public AgeTipsImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AgeTipsImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void init(Context context, int pageFrom) {
        AgeTipsChecker checker = AgeTipsChecker.getInstance(context);

        // When the checker says not to show, the view keeps its current visibility and nothing is
        // reported.
        if (!checker.shouldShow()) return;

        // Only limits 8, 12 and 16 have a drawable; any other limit hides the view, and the report
        // below is skipped too since neither inner switch has a default.
        switch (checker.ageLimit) {
            case 8:
                setVisibility(VISIBLE);
                setImageResource(ResourceUtils.getDrawableIdByName("lg_age_8_tips"));
                break;
            case 12:
                setVisibility(VISIBLE);
                setImageResource(ResourceUtils.getDrawableIdByName("lg_age_12_tips"));
                break;
            case 16:
                setVisibility(VISIBLE);
                setImageResource(ResourceUtils.getDrawableIdByName("lg_age_16_tips"));
                break;
            default:
                setVisibility(GONE);
                break;
        }

        // For example, limit 12 on the splash page reports video_twelve_show, while on the login
        // page it reports twelve_show.
        if (pageFrom == PageFrom.SPLASH) {
            switch (checker.ageLimit) {
                case 8:
                    AgeTipsReporter.report("video_eight_show");
                    break;

                case 12:
                    AgeTipsReporter.report("video_twelve_show");
                    break;

                case 16:
                    AgeTipsReporter.report("video_sixteen_show");
                    break;
            }
        } else if (pageFrom == PageFrom.LOGIN) {
            switch (checker.ageLimit) {
                case 8:
                    AgeTipsReporter.report("eight_show");
                    break;

                case 12:
                    AgeTipsReporter.report("twelve_show");
                    break;

                case 16:
                    AgeTipsReporter.report("sixteen_show");
                    break;
            }
        }
    }
}
