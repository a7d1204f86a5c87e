/*
 * Declares three int constants named as view tag keys for fragment containers and effects.
 */
package melnovio.tenacity.res;

public final class ViewTags {
    public static final int fragment_container_view_tag = 2131362274;
    public static final int special_effects_controller_view_tag = 2131362877;
    public static final int visible_removing_fragment_view_tag = 2131363196;
}
