package androidx.lifecycle.viewmodel.savedstate;

public final class R {

    private R() {
    }

    @SuppressWarnings("all")
    public final static class id {

        public static final int view_tree_saved_state_registry_owner = 0x7f0901fa;

        public static final int view_tree_view_model_store_owner = 0x7f0901fb;

        private id() {
        }
    }
}
