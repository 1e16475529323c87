/*
 * Holds a fixed table of English and Arabic UI strings keyed by dotted names such as
 * "contests.title", and resolves them at run time. Every lookup goes through the private table.
 * translate returns one string and fills {{name}} placeholders from a parameter map, while
 * getLocaleTranslations resolves every key at once for one locale. Both fall back the same way,
 * from the requested locale to "en" and then to the key itself, so a lookup never fails or returns
 * null. The locale helpers at the end are fixed values that do not read the table, and nothing
 * changes after initialization, so calls need no particular order.
 */
package com.zalmevan.sdk.utils

/**
 * Translations for the Zalmevan SDK
 * Supports English (en) and Arabic (ar)
 */
object ZalmevanTranslations {
    
    /**
     * Maps each dotted key to its per-locale strings, and every entry carries both "en" and "ar".
     * mapOf keeps declaration order, which getLocaleTranslations passes on. If a key were written
     * twice, the later pair would silently replace the earlier one, so search for a new key before
     * adding it. Several entries hold the same text under different keys, such as "buttons.save"
     * and "profile.save", so editing one does not change the other. Placeholders like {{min}},
     * {{max}} and {{points}} must be spelled the same in both languages, because translate
     * replaces only the exact "{{name}}" text.
     */
    private val translations: Map<String, Map<String, String>> = mapOf(
        
        // Contest Translations
        "contests.title" to mapOf(
            "en" to "Contests",
            "ar" to "المسابقات"
        ),
        
        "contests.myContests" to mapOf(
            "en" to "My Contests",
            "ar" to "مسابقاتي"
        ),
        
        "contests.allContests" to mapOf(
            "en" to "All Contests",
            "ar" to "جميع المسابقات"
        ),
        
        "contests.activeContests" to mapOf(
            "en" to "Active Contests",
            "ar" to "المسابقات النشطة"
        ),
        
        "contests.upcomingContests" to mapOf(
            "en" to "Upcoming Contests",
            "ar" to "المسابقات القادمة"
        ),
        
        "contests.completedContests" to mapOf(
            "en" to "Completed Contests",
            "ar" to "المسابقات المكتملة"
        ),
        
        "contests.noContests" to mapOf(
            "en" to "No contests available",
            "ar" to "لا توجد مسابقات متاحة"
        ),
        
        "contests.loadingContests" to mapOf(
            "en" to "Loading contests...",
            "ar" to "جاري تحميل المسابقات..."
        ),
        
        "contests.errorLoadingContests" to mapOf(
            "en" to "Error loading contests",
            "ar" to "خطأ في تحميل المسابقات"
        ),
        
        "contests.participate" to mapOf(
            "en" to "Participate",
            "ar" to "شارك"
        ),
        
        "contests.viewDetails" to mapOf(
            "en" to "View Details",
            "ar" to "عرض التفاصيل"
        ),
        
        "contests.details" to mapOf(
            "en" to "Contest Details",
            "ar" to "تفاصيل المسابقة"
        ),
        
        "contests.description" to mapOf(
            "en" to "Description",
            "ar" to "الوصف"
        ),
        
        "contests.startDate" to mapOf(
            "en" to "Start Date",
            "ar" to "تاريخ البداية"
        ),
        
        "contests.endDate" to mapOf(
            "en" to "End Date",
            "ar" to "تاريخ النهاية"
        ),
        
        "contests.duration" to mapOf(
            "en" to "Duration",
            "ar" to "المدة"
        ),
        
        "contests.participants" to mapOf(
            "en" to "Participants",
            "ar" to "المشاركون"
        ),
        
        "contests.totalPoints" to mapOf(
            "en" to "Total Points",
            "ar" to "إجمالي النقاط"
        ),
        
        "contests.status" to mapOf(
            "en" to "Status",
            "ar" to "الحالة"
        ),
        
        "contests.private" to mapOf(
            "en" to "Private",
            "ar" to "خاص"
        ),
        
        "contests.public" to mapOf(
            "en" to "Public",
            "ar" to "عام"
        ),
        
        "contests.vip" to mapOf(
            "en" to "VIP",
            "ar" to "VIP"
        ),
        
        "contests.recent" to mapOf(
            "en" to "Recent",
            "ar" to "حديث"
        ),
        
        "contests.premium" to mapOf(
            "en" to "Premium",
            "ar" to "مميز"
        ),
        
        "contests.accessCode" to mapOf(
            "en" to "Access Code",
            "ar" to "رمز الدخول"
        ),
        
        "contests.enterAccessCode" to mapOf(
            "en" to "Enter access code",
            "ar" to "أدخل رمز الدخول"
        ),
        
        "contests.accessCodeRequired" to mapOf(
            "en" to "This contest requires an access code",
            "ar" to "تتطلب هذه المسابقة رمز دخول"
        ),
        
        "contests.invalidAccessCode" to mapOf(
            "en" to "Invalid access code",
            "ar" to "رمز دخول غير صالح"
        ),
        
        "contests.joined" to mapOf(
            "en" to "Joined",
            "ar" to "منضم"
        ),
        
        "contests.notJoined" to mapOf(
            "en" to "Not Joined",
            "ar" to "غير منضم"
        ),
        
        // Level Translations
        "levels.title" to mapOf(
            "en" to "Levels",
            "ar" to "المستويات"
        ),
        
        "levels.level" to mapOf(
            "en" to "Level",
            "ar" to "المستوى"
        ),
        
        "levels.noLevels" to mapOf(
            "en" to "No levels available",
            "ar" to "لا توجد مستويات متاحة"
        ),
        
        "levels.locked" to mapOf(
            "en" to "Locked",
            "ar" to "مقفل"
        ),
        
        "levels.unlocked" to mapOf(
            "en" to "Unlocked",
            "ar" to "مفتوح"
        ),
        
        "levels.completed" to mapOf(
            "en" to "Completed",
            "ar" to "مكتمل"
        ),
        
        "levels.inProgress" to mapOf(
            "en" to "In Progress",
            "ar" to "قيد التنفيذ"
        ),
        
        "levels.points" to mapOf(
            "en" to "Points",
            "ar" to "النقاط"
        ),
        
        "levels.description" to mapOf(
            "en" to "Description",
            "ar" to "الوصف"
        ),
        
        "levels.type" to mapOf(
            "en" to "Type",
            "ar" to "النوع"
        ),
        
        "levels.start" to mapOf(
            "en" to "Start Level",
            "ar" to "ابدأ المستوى"
        ),
        
        "levels.continue" to mapOf(
            "en" to "Continue",
            "ar" to "متابعة"
        ),
        
        "levels.retry" to mapOf(
            "en" to "Retry",
            "ar" to "إعادة المحاولة"
        ),
        
        "levels.complete" to mapOf(
            "en" to "Complete",
            "ar" to "إكمال"
        ),
        
        "levels.taskDescription" to mapOf(
            "en" to "Task Description",
            "ar" to "وصف المهمة"
        ),
        
        // Level Types
        "levelTypes.text" to mapOf(
            "en" to "Text",
            "ar" to "نص"
        ),
        
        "levelTypes.qr" to mapOf(
            "en" to "QR Code",
            "ar" to "رمز QR"
        ),
        
        "levelTypes.link" to mapOf(
            "en" to "Link",
            "ar" to "رابط"
        ),
        
        "levelTypes.image" to mapOf(
            "en" to "Image",
            "ar" to "صورة"
        ),
        
        "levelTypes.quiz" to mapOf(
            "en" to "Quiz",
            "ar" to "اختبار"
        ),
        
        "levelTypes.survey" to mapOf(
            "en" to "Survey",
            "ar" to "استطلاع"
        ),
        
        // Quiz Translations
        "quiz.title" to mapOf(
            "en" to "Quiz",
            "ar" to "الاختبار"
        ),
        
        "quiz.question" to mapOf(
            "en" to "Question",
            "ar" to "السؤال"
        ),
        
        "quiz.answer" to mapOf(
            "en" to "Answer",
            "ar" to "الإجابة"
        ),
        
        "quiz.selectAnswer" to mapOf(
            "en" to "Select an answer",
            "ar" to "اختر إجابة"
        ),
        
        "quiz.submit" to mapOf(
            "en" to "Submit",
            "ar" to "إرسال"
        ),
        
        "quiz.next" to mapOf(
            "en" to "Next",
            "ar" to "التالي"
        ),
        
        "quiz.previous" to mapOf(
            "en" to "Previous",
            "ar" to "السابق"
        ),
        
        "quiz.finish" to mapOf(
            "en" to "Finish",
            "ar" to "إنهاء"
        ),
        
        "quiz.score" to mapOf(
            "en" to "Score",
            "ar" to "النتيجة"
        ),
        
        "quiz.correct" to mapOf(
            "en" to "Correct",
            "ar" to "صحيح"
        ),
        
        "quiz.incorrect" to mapOf(
            "en" to "Incorrect",
            "ar" to "خاطئ"
        ),
        
        "quiz.timeRemaining" to mapOf(
            "en" to "Time Remaining",
            "ar" to "الوقت المتبقي"
        ),
        
        "quiz.timeUp" to mapOf(
            "en" to "Time is up!",
            "ar" to "انتهى الوقت!"
        ),
        
        "quiz.progress" to mapOf(
            "en" to "Progress",
            "ar" to "التقدم"
        ),
        
        "quiz.of" to mapOf(
            "en" to "of",
            "ar" to "من"
        ),
        
        "quiz.questions" to mapOf(
            "en" to "Questions",
            "ar" to "أسئلة"
        ),
        
        // Rewards Translations
        "rewards.title" to mapOf(
            "en" to "Rewards",
            "ar" to "المكافآت"
        ),
        
        "rewards.myRewards" to mapOf(
            "en" to "My Rewards",
            "ar" to "مكافآتي"
        ),
        
        "rewards.pointsEarned" to mapOf(
            "en" to "Points Earned",
            "ar" to "النقاط المكتسبة"
        ),
        
        "rewards.totalPoints" to mapOf(
            "en" to "Total Points",
            "ar" to "إجمالي النقاط"
        ),
        
        "rewards.redeem" to mapOf(
            "en" to "Redeem",
            "ar" to "استبدال"
        ),
        
        "rewards.redeemed" to mapOf(
            "en" to "Redeemed",
            "ar" to "تم الاستبدال"
        ),
        
        "rewards.noRewards" to mapOf(
            "en" to "No rewards available",
            "ar" to "لا توجد مكافآت متاحة"
        ),
        
        // Profile Translations
        "profile.title" to mapOf(
            "en" to "Profile",
            "ar" to "الملف الشخصي"
        ),
        
        "profile.myProfile" to mapOf(
            "en" to "My Profile",
            "ar" to "ملفي الشخصي"
        ),
        
        "profile.name" to mapOf(
            "en" to "Name",
            "ar" to "الاسم"
        ),
        
        "profile.email" to mapOf(
            "en" to "Email",
            "ar" to "البريد الإلكتروني"
        ),
        
        "profile.phone" to mapOf(
            "en" to "Phone",
            "ar" to "الهاتف"
        ),
        
        "profile.edit" to mapOf(
            "en" to "Edit Profile",
            "ar" to "تعديل الملف الشخصي"
        ),
        
        "profile.save" to mapOf(
            "en" to "Save",
            "ar" to "حفظ"
        ),
        
        "profile.statistics" to mapOf(
            "en" to "Statistics",
            "ar" to "الإحصائيات"
        ),
        
        "profile.achievements" to mapOf(
            "en" to "Achievements",
            "ar" to "الإنجازات"
        ),
        
        "profile.rank" to mapOf(
            "en" to "Rank",
            "ar" to "الترتيب"
        ),
        
        "profile.prizes" to mapOf(
            "en" to "Prizes",
            "ar" to "جوائز"
        ),
        
        // Notification Translations
        "notifications.title" to mapOf(
            "en" to "Notifications",
            "ar" to "الإشعارات"
        ),
        
        "notifications.noNotifications" to mapOf(
            "en" to "No notifications",
            "ar" to "لا توجد إشعارات"
        ),
        
        "notifications.markAsRead" to mapOf(
            "en" to "Mark as read",
            "ar" to "وضع علامة كمقروء"
        ),
        
        "notifications.markAllAsRead" to mapOf(
            "en" to "Mark all as read",
            "ar" to "وضع علامة على الكل كمقروء"
        ),
        
        "notifications.delete" to mapOf(
            "en" to "Delete",
            "ar" to "حذف"
        ),
        
        // Button Translations
        "buttons.ok" to mapOf(
            "en" to "OK",
            "ar" to "موافق"
        ),
        
        "buttons.cancel" to mapOf(
            "en" to "Cancel",
            "ar" to "إلغاء"
        ),
        
        "buttons.confirm" to mapOf(
            "en" to "Confirm",
            "ar" to "تأكيد"
        ),
        
        "buttons.close" to mapOf(
            "en" to "Close",
            "ar" to "إغلاق"
        ),
        
        "buttons.back" to mapOf(
            "en" to "Back",
            "ar" to "رجوع"
        ),
        
        "buttons.continue" to mapOf(
            "en" to "Continue",
            "ar" to "متابعة"
        ),
        
        "buttons.submit" to mapOf(
            "en" to "Submit",
            "ar" to "إرسال"
        ),
        
        "buttons.save" to mapOf(
            "en" to "Save",
            "ar" to "حفظ"
        ),
        
        "buttons.delete" to mapOf(
            "en" to "Delete",
            "ar" to "حذف"
        ),
        
        "buttons.edit" to mapOf(
            "en" to "Edit",
            "ar" to "تعديل"
        ),
        
        "buttons.retry" to mapOf(
            "en" to "Retry",
            "ar" to "إعادة المحاولة"
        ),
        
        "buttons.refresh" to mapOf(
            "en" to "Refresh",
            "ar" to "تحديث"
        ),
        
        "buttons.loadMore" to mapOf(
            "en" to "Load More",
            "ar" to "تحميل المزيد"
        ),
        
        "buttons.viewAll" to mapOf(
            "en" to "View All",
            "ar" to "عرض الكل"
        ),
        
        // Error Translations
        "errors.general" to mapOf(
            "en" to "An error occurred",
            "ar" to "حدث خطأ"
        ),
        
        "errors.network" to mapOf(
            "en" to "Network error",
            "ar" to "خطأ في الشبكة"
        ),
        
        "errors.timeout" to mapOf(
            "en" to "Request timeout",
            "ar" to "انتهت مهلة الطلب"
        ),
        
        "errors.unauthorized" to mapOf(
            "en" to "Unauthorized access",
            "ar" to "وصول غير مصرح به"
        ),
            "errors.pleaseSignIn" to mapOf(
                "en" to "Please sign in first",
                "ar" to "يرجى تسجيل الدخول أولاً"
        ),
        
        "errors.notFound" to mapOf(
            "en" to "Not found",
            "ar" to "غير موجود"
        ),
        
        "errors.serverError" to mapOf(
            "en" to "Server error",
            "ar" to "خطأ في الخادم"
        ),
        
        "errors.invalidInput" to mapOf(
            "en" to "Invalid input",
            "ar" to "إدخال غير صالح"
        ),
        
        "errors.requiredField" to mapOf(
            "en" to "This field is required",
            "ar" to "هذا الحقل مطلوب"
        ),
        
        "errors.invalidEmail" to mapOf(
            "en" to "Invalid email address",
            "ar" to "عنوان بريد إلكتروني غير صالح"
        ),
        
        "errors.invalidPhone" to mapOf(
            "en" to "Invalid phone number",
            "ar" to "رقم هاتف غير صالح"
        ),
        
        "errors.tryAgain" to mapOf(
            "en" to "Please try again",
            "ar" to "يرجى المحاولة مرة أخرى"
        ),
        
        // Validation Messages
        "validation.required" to mapOf(
            "en" to "This field is required",
            "ar" to "هذا الحقل مطلوب"
        ),
        
        "validation.email" to mapOf(
            "en" to "Please enter a valid email",
            "ar" to "يرجى إدخال بريد إلكتروني صالح"
        ),
        
        "validation.phone" to mapOf(
            "en" to "Please enter a valid phone number",
            "ar" to "يرجى إدخال رقم هاتف صالح"
        ),
        
        "validation.minLength" to mapOf(
            "en" to "Minimum length is {{min}} characters",
            "ar" to "الحد الأدنى للطول هو {{min}} أحرف"
        ),
        
        "validation.maxLength" to mapOf(
            "en" to "Maximum length is {{max}} characters",
            "ar" to "الحد الأقصى للطول هو {{max}} أحرف"
        ),
        
        "validation.minValue" to mapOf(
            "en" to "Minimum value is {{min}}",
            "ar" to "الحد الأدنى للقيمة هو {{min}}"
        ),
        
        "validation.maxValue" to mapOf(
            "en" to "Maximum value is {{max}}",
            "ar" to "الحد الأقصى للقيمة هو {{max}}"
        ),
        
        // Congratulations Messages
        "congratulations.title" to mapOf(
            "en" to "Congratulations!",
            "ar" to "تهانينا!"
        ),
        
        "congratulations.levelComplete" to mapOf(
            "en" to "Level completed!",
            "ar" to "تم إكمال المستوى!"
        ),
        
        "congratulations.quizComplete" to mapOf(
            "en" to "Quiz completed!",
            "ar" to "تم إكمال الاختبار!"
        ),
        
        "congratulations.contestComplete" to mapOf(
            "en" to "Contest completed!",
            "ar" to "تم إكمال المسابقة!"
        ),
        
        "congratulations.pointsEarned" to mapOf(
            "en" to "You earned {{points}} points!",
            "ar" to "لقد كسبت {{points}} نقطة!"
        ),
        
        "congratulations.wellDone" to mapOf(
            "en" to "Well done!",
            "ar" to "أحسنت!"
        ),
        
        "congratulations.excellent" to mapOf(
            "en" to "Excellent!",
            "ar" to "ممتاز!"
        ),
        
        "congratulations.greatJob" to mapOf(
            "en" to "Great job!",
            "ar" to "عمل رائع!"
        ),
        
        "congratulations.youEarned" to mapOf(
            "en" to "You earned",
            "ar" to "لقد كسبت"
        ),
        
        "congratulations.pointsText" to mapOf(
            "en" to "points!",
            "ar" to "نقطة!"
        ),
        
        "congratulations.youFinishedIn" to mapOf(
            "en" to "You finished in",
            "ar" to "أنهيت في"
        ),
        
        "congratulations.shareAndEarn" to mapOf(
            "en" to "Share and earn {{points}} Points",
            "ar" to "شارك واكسب {{points}} نقطة"
        ),
        
        "congratulations.goToNextContest" to mapOf(
            "en" to "Go to next contest",
            "ar" to "اذهب إلى المسابقة التالية"
        ),
        
        // Loading States
        "status.loading" to mapOf(
            "en" to "Loading...",
            "ar" to "جاري التحميل..."
        ),
        
        "status.saving" to mapOf(
            "en" to "Saving...",
            "ar" to "جاري الحفظ..."
        ),
        
        "status.uploading" to mapOf(
            "en" to "Uploading...",
            "ar" to "جاري الرفع..."
        ),
        
        "status.processing" to mapOf(
            "en" to "Processing...",
            "ar" to "جاري المعالجة..."
        ),
        
        "status.success" to mapOf(
            "en" to "Success",
            "ar" to "نجح"
        ),
        
        "status.failed" to mapOf(
            "en" to "Failed",
            "ar" to "فشل"
        ),
        
        // Upload Translations
        "upload.selectImage" to mapOf(
            "en" to "Select Image",
            "ar" to "اختر صورة"
        ),
        
        "upload.takePhoto" to mapOf(
            "en" to "Take Photo",
            "ar" to "التقط صورة"
        ),
        
        "upload.chooseFromGallery" to mapOf(
            "en" to "Choose from Gallery",
            "ar" to "اختر من المعرض"
        ),
        
        "upload.uploadImage" to mapOf(
            "en" to "Upload Image",
            "ar" to "رفع صورة"
        ),
        
        "upload.uploading" to mapOf(
            "en" to "Uploading...",
            "ar" to "جاري الرفع..."
        ),
        
        "upload.uploadFailed" to mapOf(
            "en" to "Upload failed",
            "ar" to "فشل الرفع"
        ),
        
        "upload.uploadSuccess" to mapOf(
            "en" to "Upload successful",
            "ar" to "تم الرفع بنجاح"
        ),
        
        "upload.maxSizeExceeded" to mapOf(
            "en" to "File size exceeds maximum allowed",
            "ar" to "حجم الملف يتجاوز الحد المسموح"
        ),
        
        "upload.invalidFileType" to mapOf(
            "en" to "Only JPG, JPEG, and PNG images are allowed",
            "ar" to "يُسمح فقط بصور JPG و JPEG و PNG"
        ),
        
        // QR Code Translations
        "qr.scanCode" to mapOf(
            "en" to "Scan QR Code",
            "ar" to "مسح رمز QR"
        ),
        
        "qr.scanning" to mapOf(
            "en" to "Scanning...",
            "ar" to "جاري المسح..."
        ),
        
        "qr.pointCamera" to mapOf(
            "en" to "Point camera at QR code",
            "ar" to "وجه الكاميرا نحو رمز QR"
        ),
        
        "qr.scanSuccess" to mapOf(
            "en" to "QR code scanned successfully",
            "ar" to "تم مسح رمز QR بنجاح"
        ),
        
        "qr.scanFailed" to mapOf(
            "en" to "Failed to scan QR code",
            "ar" to "فشل مسح رمز QR"
        ),
        
        "qr.invalidCode" to mapOf(
            "en" to "Invalid QR code",
            "ar" to "رمز QR غير صالح"
        ),
        
        "qr.cameraPermission" to mapOf(
            "en" to "Camera permission required",
            "ar" to "مطلوب إذن الكاميرا"
        ),
        
        "qr.grantPermission" to mapOf(
            "en" to "Grant Permission",
            "ar" to "منح الإذن"
        ),
        
        // Link Translations
        "link.openLink" to mapOf(
            "en" to "Open Link",
            "ar" to "فتح الرابط"
        ),
        
        "link.visitLink" to mapOf(
            "en" to "Visit the link below",
            "ar" to "قم بزيارة الرابط أدناه"
        ),
        
        "link.confirmVisit" to mapOf(
            "en" to "I have visited the link",
            "ar" to "لقد قمت بزيارة الرابط"
        ),
        
        "link.opening" to mapOf(
            "en" to "Opening link...",
            "ar" to "جاري فتح الرابط..."
        ),
        
        // Input Translations
        "input.enterText" to mapOf(
            "en" to "Enter Text",
            "ar" to "أدخل النص"
        ),
        
        "input.placeholder" to mapOf(
            "en" to "Type here...",
            "ar" to "اكتب هنا..."
        ),
        
        "input.textRequired" to mapOf(
            "en" to "Please enter text",
            "ar" to "يرجى إدخال النص"
        ),
        
        // Search Translations
        "search.search" to mapOf(
            "en" to "Search",
            "ar" to "بحث"
        ),
        
        "search.searchContests" to mapOf(
            "en" to "Search contests",
            "ar" to "بحث في المسابقات"
        ),
        
        "search.filter" to mapOf(
            "en" to "Filter",
            "ar" to "تصفية"
        ),
        
        "search.sort" to mapOf(
            "en" to "Sort",
            "ar" to "ترتيب"
        ),
        
        "search.noResults" to mapOf(
            "en" to "No results found",
            "ar" to "لم يتم العثور على نتائج"
        ),
        
        // Time Translations
        "time.days" to mapOf(
            "en" to "days",
            "ar" to "أيام"
        ),
        
        "time.hours" to mapOf(
            "en" to "hours",
            "ar" to "ساعات"
        ),
        
        "time.minutes" to mapOf(
            "en" to "minutes",
            "ar" to "دقائق"
        ),
        
        "time.seconds" to mapOf(
            "en" to "seconds",
            "ar" to "ثواني"
        ),
        
        "time.ago" to mapOf(
            "en" to "ago",
            "ar" to "منذ"
        ),
        
        "time.remaining" to mapOf(
            "en" to "remaining",
            "ar" to "متبقي"
        ),
        
        // Empty States
        "empty.noData" to mapOf(
            "en" to "No data available",
            "ar" to "لا توجد بيانات متاحة"
        ),
        
        "empty.noContests" to mapOf(
            "en" to "No contests to display",
            "ar" to "لا توجد مسابقات لعرضها"
        ),
        
        "empty.noLevels" to mapOf(
            "en" to "No levels to display",
            "ar" to "لا توجد مستويات لعرضها"
        ),
        
        // Permissions
        "permissions.camera" to mapOf(
            "en" to "Camera permission is required",
            "ar" to "مطلوب إذن الكاميرا"
        ),
        
        "permissions.storage" to mapOf(
            "en" to "Storage permission is required",
            "ar" to "مطلوب إذن التخزين"
        ),
        
        "permissions.openSettings" to mapOf(
            "en" to "Open Settings",
            "ar" to "فتح الإعدادات"
        ),

        // Contest Enter/Join Translations
        "contests.enter" to mapOf(
            "en" to "Enter",
            "ar" to "دخول"
        ),
        
        "contests.join" to mapOf(
            "en" to "Join",
            "ar" to "انضم"
        ),

        "contests.awards" to mapOf(
            "en" to "Awards",
            "ar" to "جوائز"
        ),

        "contests.levels" to mapOf(
            "en" to "Levels",
            "ar" to "مستويات"
        ),

        "contests.left" to mapOf(
            "en" to "Left",
            "ar" to "متبقي"
        ),

        "contests.ended" to mapOf(
            "en" to "Ended",
            "ar" to "انتهى"
        ),

        "contests.checkBackLater" to mapOf(
            "en" to "Check back later for new contests",
            "ar" to "تحقق لاحقاً من المسابقات الجديدة"
        ),

        "loading" to mapOf(
            "en" to "Loading...",
            "ar" to "جاري التحميل..."
        ),

        "contests.completeAllLevels" to mapOf(
            "en" to "Complete all contest Levels to earn Points and enter the draw",
            "ar" to "أكمل جميع مستويات المسابقة لكسب النقاط والدخول في السحب"
        ),

        "levels.play" to mapOf(
            "en" to "Play",
            "ar" to "العب"
        ),

        "buttons.seeMore" to mapOf(
            "en" to "See More",
            "ar" to "شاهد المزيد"
        ),

        "buttons.seeLess" to mapOf(
            "en" to "See Less",
            "ar" to "شاهد أقل"
        ),

        "buttons.verify" to mapOf(
            "en" to "Verify",
            "ar" to "تحقق"
        ),

        "contests.privateContest" to mapOf(
            "en" to "Private Contest",
            "ar" to "مسابقة خاصة"
        ),

        "contests.privateContestDescription" to mapOf(
            "en" to "Please enter the access code to enter this contest and win exclusive prizes",
            "ar" to "الرجاء إدخال رمز الوصول للدخول في هذه المسابقة والفوز بجوائز حصرية"
        ),

        "contests.enterCode" to mapOf(
            "en" to "Code",
            "ar" to "الرمز"
        ),

        "contests.success" to mapOf(
            "en" to "Success",
            "ar" to "نجاح"
        ),

        "contests.successDescription" to mapOf(
            "en" to "You have successfully enter private contest, play, earn and win!!",
            "ar" to "لقد دخلت بنجاح في المسابقة الخاصة، العب واربح واكسب!!"
        ),

        "contests.playNow" to mapOf(
            "en" to "Play now",
            "ar" to "العب الآن"
        ),

        "contests.sponsors" to mapOf(
            "en" to "Sponsors",
            "ar" to "الرعاة"
        ),

        "contests.sponsorDescription" to mapOf(
            "en" to "Contest sponsor and partner",
            "ar" to "راعي وشريك المسابقة"
        ),

        "contests.aboutCompany" to mapOf(
            "en" to "About",
            "ar" to "حول"
        ),

        // Level completion and answer submission
        "levels.levelCompleted" to mapOf(
            "en" to "Level Completed!",
            "ar" to "تم إكمال المستوى!"
        ),
        
        "levels.levelCompletedDescription" to mapOf(
            "en" to "Great job! Continue to the next level to earn more points.",
            "ar" to "عمل رائع! تابع إلى المستوى التالي لكسب المزيد من النقاط."
        ),
        
        "levels.yourAnswer" to mapOf(
            "en" to "Your Answer",
            "ar" to "إجابتك"
        ),
        
        "levels.enterYourAnswer" to mapOf(
            "en" to "Enter your answer here...",
            "ar" to "أدخل إجابتك هنا..."
        ),

        // QR scanning level
        "levels.scanQrInstruction" to mapOf(
            "en" to "Scan the QR code to complete this level",
            "ar" to "امسح رمز QR لإكمال هذا المستوى"
        ),
        
        "levels.enterQrCode" to mapOf(
            "en" to "Enter QR Code",
            "ar" to "أدخل رمز QR"
        ),
        
        "levels.qrCodePlaceholder" to mapOf(
            "en" to "Enter the QR code data...",
            "ar" to "أدخل بيانات رمز QR..."
        ),
        
        "levels.scanNow" to mapOf(
            "en" to "Scan Now",
            "ar" to "امسح الآن"
        ),
        
        "levels.orEnterManually" to mapOf(
            "en" to "Or enter code manually",
            "ar" to "أو أدخل الرمز يدوياً"
        ),
        
        "levels.pointCameraAtQr" to mapOf(
            "en" to "Point your camera at the QR code",
            "ar" to "وجه الكاميرا نحو رمز QR"
        ),
        
        "levels.scanning" to mapOf(
            "en" to "Scanning...",
            "ar" to "جاري المسح..."
        ),
        
        // Camera permissions
        "camera.permissionDenied" to mapOf(
            "en" to "Camera permission denied. Please allow camera access in settings to scan QR codes.",
            "ar" to "تم رفض إذن الكاميرا. يرجى السماح بالوصول إلى الكاميرا في الإعدادات لمسح رموز QR."
        ),
        
        "camera.notSupported" to mapOf(
            "en" to "Camera is not supported on this device.",
            "ar" to "الكاميرا غير مدعومة على هذا الجهاز."
        ),
        
        "camera.error" to mapOf(
            "en" to "An error occurred while accessing the camera.",
            "ar" to "حدث خطأ أثناء الوصول إلى الكاميرا."
        ),

        // Visit Link level
        "levels.visitLinkInstruction" to mapOf(
            "en" to "Visit the link below to complete this level",
            "ar" to "قم بزيارة الرابط أدناه لإكمال هذا المستوى"
        ),
        
        "levels.visitLink" to mapOf(
            "en" to "Visit Link",
            "ar" to "زيارة الرابط"
        ),
        
        "levels.linkVisited" to mapOf(
            "en" to "Link Visited",
            "ar" to "تمت الزيارة"
        ),
        
        "levels.visitLinkFirst" to mapOf(
            "en" to "Please visit the link first",
            "ar" to "يرجى زيارة الرابط أولاً"
        ),

        // Upload Image level
        "levels.uploadImageInstruction" to mapOf(
            "en" to "Please upload the photo to verify that you've complete the level.",
            "ar" to "يرجى رفع الصورة للتحقق من إكمالك للمستوى."
        ),
        
        "levels.enterImageUrl" to mapOf(
            "en" to "Enter Image URL",
            "ar" to "أدخل رابط الصورة"
        ),
        
        "levels.imageUrlPlaceholder" to mapOf(
            "en" to "Enter the image URL...",
            "ar" to "أدخل رابط الصورة..."
        ),
        
        "levels.supportedFormats" to mapOf(
            "en" to "Supported format JPEG, PNG.",
            "ar" to "الصيغ المدعومة JPEG, PNG."
        ),
        
        "levels.maxPhotoSize" to mapOf(
            "en" to "Max photo size 2 MB.",
            "ar" to "الحد الأقصى لحجم الصورة 2 ميجابايت."
        ),
        
        "levels.uploadPhoto" to mapOf(
            "en" to "Upload photo",
            "ar" to "رفع صورة"
        ),

        // Image Upload Dialog
        "levels.selectImageSource" to mapOf(
            "en" to "Select Image Source",
            "ar" to "اختر مصدر الصورة"
        ),
        
        "levels.takePhoto" to mapOf(
            "en" to "Take Photo",
            "ar" to "التقط صورة"
        ),
        
        "levels.takePhotoDescription" to mapOf(
            "en" to "Use your camera to take a new photo",
            "ar" to "استخدم الكاميرا لالتقاط صورة جديدة"
        ),
        
        "levels.chooseFromGallery" to mapOf(
            "en" to "Choose from Gallery",
            "ar" to "اختر من المعرض"
        ),
        
        "levels.chooseFromGalleryDescription" to mapOf(
            "en" to "Select an existing photo from your device",
            "ar" to "اختر صورة موجودة من جهازك"
        ),
        
        "levels.selectImageRequired" to mapOf(
            "en" to "Please select an image to upload",
            "ar" to "يرجى اختيار صورة للرفع"
        ),
        
        "buttons.complete" to mapOf(
            "en" to "Complete Level",
            "ar" to "إكمال المستوى"
        ),
        
        "errors.levelCompletionFailed" to mapOf(
            "en" to "Failed to complete level. Please try again.",
            "ar" to "فشل إكمال المستوى. يرجى المحاولة مرة أخرى."
        ),

        // Text level translations
        "levels.text.label" to mapOf(
            "en" to "Your Answer",
            "ar" to "إجابتك"
        ),
        
        "levels.text.placeholder" to mapOf(
            "en" to "Enter your answer here...",
            "ar" to "أدخل إجابتك هنا..."
        ),

        // QR level translations
        "levels.qr.label" to mapOf(
            "en" to "QR Code",
            "ar" to "رمز QR"
        ),
        
        "levels.qr.placeholder" to mapOf(
            "en" to "Enter QR code data or scan...",
            "ar" to "أدخل بيانات رمز QR أو امسح..."
        ),
        
        "levels.qr.scan" to mapOf(
            "en" to "Scan QR Code",
            "ar" to "مسح رمز QR"
        ),

        // Link level translations
        "levels.link.label" to mapOf(
            "en" to "URL",
            "ar" to "الرابط"
        ),
        
        "levels.link.placeholder" to mapOf(
            "en" to "Enter URL...",
            "ar" to "أدخل الرابط..."
        ),
        
        "levels.link.invalid" to mapOf(
            "en" to "Please enter a valid URL",
            "ar" to "يرجى إدخال رابط صالح"
        ),

        // Image level translations
        "levels.image.select" to mapOf(
            "en" to "Select Image to Upload",
            "ar" to "اختر صورة للرفع"
        ),
        
        "levels.image.submit" to mapOf(
            "en" to "Submit Image",
            "ar" to "إرسال الصورة"
        ),

        // Button states
        "buttons.submitting" to mapOf(
            "en" to "Submitting...",
            "ar" to "جاري الإرسال..."
        ),
        
        "buttons.uploading" to mapOf(
            "en" to "Uploading...",
            "ar" to "جاري الرفع..."
        ),

        // Contest states
        "buttons.joinContest" to mapOf(
            "en" to "Join Contest",
            "ar" to "انضم للمسابقة"
        ),

        // Progress indicators
        "contests.progress" to mapOf(
            "en" to "Progress",
            "ar" to "التقدم"
        ),

        // Additional error messages
        "errors.unknown" to mapOf(
            "en" to "An unknown error occurred",
            "ar" to "حدث خطأ غير معروف"
        ),

        // Level answer labels
        "levels.answer" to mapOf(
            "en" to "Your Answer",
            "ar" to "إجابتك"
        ),
        
        "levels.enterAnswer" to mapOf(
            "en" to "Enter your answer here...",
            "ar" to "أدخل إجابتك هنا..."
        ),
        
        "levels.scannedCode" to mapOf(
            "en" to "Scanned Code",
            "ar" to "الرمز الممسوح"
        ),
        
        "levels.scanQRCode" to mapOf(
            "en" to "Scan QR Code",
            "ar" to "مسح رمز QR"
        ),
        
        "levels.scanAgain" to mapOf(
            "en" to "Scan Again",
            "ar" to "مسح مرة أخرى"
        )
    )
    
    /**
     * Get translation for a key and locale
     */
    @JvmStatic
    @JvmOverloads
    fun translate(key: String, locale: String = "en", params: Map<String, Any>? = null): String {
        // An unknown key is returned unchanged instead of raising an error, so
        // translate("buttons.missing") yields "buttons.missing". A typo in a caller therefore
        // shows up as raw key text on screen. The Elvis operator exits before any parameter
        // substitution, so params are never applied to a returned key.
        val localeTranslations = translations[key] ?: return key
        // The locale lookup is an exact, case-sensitive string match. "ar" finds Arabic, but "AR"
        // or "ar-SA" finds nothing and falls back to the "en" text, as does any locale that
        // isLocaleSupported would reject. The final fallback to the key covers an entry that has
        // neither locale. translation is a var because the loop below rebuilds it once per
        // parameter.
        var translation = localeTranslations[locale] ?: localeTranslations["en"] ?: key
        
        // Replace parameters if provided
        params?.let {
            // A null params skips this block and an empty map runs no iterations, so in both cases
            // placeholders stay in the result as written. For example,
            // translate("congratulations.pointsEarned", "en") returns "You earned {{points}}
            // points!". Entries are applied one after another in the map's iteration order, each
            // working on the output of the previous one. A value whose own text contains
            // "{{other}}" could therefore be rewritten by a later entry. Parameters with no
            // matching placeholder are ignored.
            for ((paramKey, value) in it) {
                // String.replace swaps every occurrence, case-sensitively, and toString turns the
                // value into text, so callers need not format numbers first. For example,
                // translate("validation.minLength", "en", mapOf("min" to 3)) builds "{{min}}" and
                // turns "Minimum length is {{min}} characters" into "Minimum length is 3
                // characters". With locale "ar", the same call yields the Arabic sentence
                // containing 3. A key named "Min" would not match, because the braces and name
                // must match exactly.
                translation = translation.replace("{{$paramKey}}", value.toString())
            }
        }
        
        // The result is never null. It is either the text for the requested locale, the English
        // text, or the key itself. Because of @JvmStatic and @JvmOverloads, Java callers get
        // static overloads taking only the key, the key and locale, or all three arguments. The
        // Kotlin defaults "en" and null fill in whatever is left out.
        return translation
    }
    
    /**
     * Get all translations for a specific locale
     */
    @JvmStatic
    fun getLocaleTranslations(locale: String): Map<String, String> {
        // mapValues builds a new map on every call, with exactly the table's keys in the same
        // order. Each key is resolved with the same fallback as translate: the requested locale,
        // then "en", then the key. No parameters are substituted here, so values such as
        // "validation.maxLength" keep their {{max}} placeholders for the caller to fill. For an
        // unrecognized locale such as "fr", the whole result is the English set. The full map is
        // rebuilt each time, so repeated calls repeat the work.
        return translations.mapValues { (key, localeMap) ->
            localeMap[locale] ?: localeMap["en"] ?: key
        }
    }
    
    /**
     * Check if a locale is supported
     */
    @JvmStatic
    fun isLocaleSupported(locale: String): Boolean {
        // Support is decided by this fixed comparison, not by reading the table, and it matches
        // the list in supportedLocales. Adding a language means changing this check,
        // supportedLocales and the table entries together. The match is exact, so "en-US" or "Ar"
        // returns false. translate and getLocaleTranslations never call this method and accept any
        // locale, quietly using English for unsupported ones, so callers that want to reject a
        // locale must check here first. The supportedLocales getter builds a new list on each
        // access, and defaultLocale is the same "en" the lookups use as their fallback.
        return locale == "en" || locale == "ar"
    }
    
    /**
     * Get supported locales
     */
    @JvmStatic
    val supportedLocales: List<String>
        get() = listOf("en", "ar")
    
    /**
     * Get default locale
     */
    @JvmStatic
    val defaultLocale: String
        get() = "en"
}
