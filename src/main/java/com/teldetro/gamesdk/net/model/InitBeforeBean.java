/*
 * V2 answer of init_before holding the three parts the start-up dialogs read: UserOnceDetailDTO
 * for the agreement with its linked keywords, LogOutDetailDTO for the deletion notice, and a list
 * of Permissions groups, each with its own explaining DialogDTO. Each part has its own winSwitch,
 * so one can be shown without the others. All values are read-only and any part may be null.
 */
package com.teldetro.gamesdk.net.model;

import java.util.List;

/**
 * Answer of init_before: the user agreement, the account-deletion notice and the permissions to
 * ask for, each with its dialog switch (winSwitch 1 shows it). Kept as JSON under
 * "initbeforebean数据".
 */
public class InitBeforeBean extends BaseDataV2<InitBeforeBean.DataDTO> {

    public static class DataDTO {
        private UserOnceDetailDTO userOnceDetail;
        /**
         * May be null when the answer has no deletion notice; check it before reading winSwitch.
         */
        private LogOutDetailDTO logoutDetail;
        /**
         * May be null or empty; each entry stands alone with its own switch.
         */
        private List<Permissions> permissions;

        public UserOnceDetailDTO getUserOnceDetail() {
            return userOnceDetail;
        }

        public LogOutDetailDTO getLogoutDetail() {
            return logoutDetail;
        }

        public List<Permissions> getPermissions() {
            return permissions;
        }

        /** The user agreement. */
        public static class UserOnceDetailDTO {
            /**
             * 1 shows the agreement dialog, as with every winSwitch here; an unset value reads 0.
             */
            private int winSwitch;
            private String gameTitle;
            /** Text for a first reading; gameText2 once this updateDate was accepted. */
            private String gameText;
            private String gameText2;
            /**
             * A plain string; a new value brings gameText back even for a user who accepted an
             * earlier date.
             */
            private String updateDate;
            /** Words of the text that link to a page. */
            private List<Keyword> keyword;

            public int getWinSwitch() {
                return winSwitch;
            }

            public String getGameTitle() {
                return gameTitle;
            }

            public String getGameText() {
                return gameText;
            }

            public String getGameText2() {
                return gameText2;
            }

            public String getUpdateDate() {
                return updateDate;
            }

            public List<Keyword> getKeyword() {
                return keyword;
            }

            public static class Keyword {
                private String name;
                private String url;

                public String getName() {
                    return name;
                }

                public String getUrl() {
                    return url;
                }
            }
        }

        /** The account-deletion notice; type 2 asks to confirm the deletion. */
        public static class LogOutDetailDTO {
            private int winSwitch;
            private int type;
            private String gameTitle;
            private String gameText;
            private String commitText;

            public int getWinSwitch() {
                return winSwitch;
            }

            public int getType() {
                return type;
            }

            public String getGameTitle() {
                return gameTitle;
            }

            public String getGameText() {
                return gameText;
            }

            public String getCommitText() {
                return commitText;
            }
        }

        /** Android permissions asked for together, after a dialog explaining them. */
        public static class Permissions {
            /**
             * Switch for asking this group; the nested dialog has its own winSwitch, so the two
             * can differ.
             */
            private int winSwitch;
            /**
             * Android permission name strings; the list may be null or empty.
             */
            private List<String> permission;
            private DialogDTO dialog;

            public int getWinSwitch() {
                return winSwitch;
            }

            public List<String> getPermission() {
                return permission;
            }

            public DialogDTO getDialog() {
                return dialog;
            }

            public static class DialogDTO {
                /**
                 * 1 shows the explaining dialog, filled with title and text.
                 */
                private int winSwitch;
                private String title;
                private String text;

                public int getWinSwitch() {
                    return winSwitch;
                }

                public String getTitle() {
                    return title;
                }

                public String getText() {
                    return text;
                }
            }
        }
    }
}
