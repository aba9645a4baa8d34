# Sample English-Arabic dictionary base for the dictionary engine stand-in (stubs/com/evrivo/wrappers/engine).
# The app opens it as <storage path>/<SN_words1>.sdc, the name it has here, where the download server stand-in serves it.
#
# Plain UTF-8 text, one record per line, fields separated by a TAB. Empty lines and lines starting with # are skipped.
#   DIRECTION  <source language code>  <target language code>  <title>   starts a direction; the entries below belong to it
#   ENTRY      <headword>  <part of speech>                           starts an entry of the current direction
#   FORMS      <form>,<form>,...                                      inflected forms of the headword (read by the morphology)
#   <kind>     <text>  [<target>]                                     one article block of the current entry, in article order
#   PICTURE    <file name>  <base64 image data>                       an image the articles name; image ids follow this order
#   HELP                                                              starts the help list: the entries below, up to the next
#                                                                     DIRECTION, are its own (headword = label of the help page)
#   SOUND                                                             the base holds the sound of its words (the engine plays it:
#                                                                     sound: links); without it, as here, the sound comes from the
#                                                                     sound bases SN_patch1/SN_patch2 or the online service (extsnd:)
# Block kinds: phonetic (pronunciation), sound (text = label, target = sound key: the headword),
# translation, example, ref (text = shown word, target = headword in the same direction, else a help label),
# hidden (shown only after "show all"), image (target = picture file name, text = caption).
# The engine adds the "headword" and "pos" blocks from the ENTRY line.
# Language codes are four letters: engl (English), arab (Arabic).
DIRECTION	engl	arab	English → Arabic

ENTRY	apple	noun
phonetic	/ˈæpl/
sound	listen	apple
translation	تفاحة
example	She ate an apple. — أكلت تفاحة.
hidden	plural: apples — تفاح
image	An apple — تفاحة	apple.png

ENTRY	Arabic	noun, adjective
phonetic	/ˈærəbɪk/
sound	listen	Arabic
translation	اللغة العربية
translation	عربي
example	He speaks Arabic. — يتكلم العربية.

ENTRY	big	adjective
FORMS	bigger,biggest
phonetic	/bɪɡ/
sound	listen	big
translation	كبير
example	a big house — بيت كبير

ENTRY	book	noun
FORMS	books
phonetic	/bʊk/
sound	listen	book
translation	كتاب
example	I am reading a book. — أقرأ كتاباً.
ref	read	read
hidden	plural: books — كتب

ENTRY	boy	noun
FORMS	boys
phonetic	/bɔɪ/
sound	listen	boy
translation	ولد
translation	صبي
example	The boy is tall. — الولد طويل.

ENTRY	cat	noun
FORMS	cats
phonetic	/kæt/
sound	listen	cat
translation	قطة
example	The cat drinks milk. — القطة تشرب الحليب.
ref	dog	dog
image	A cat — قطة	cat.png

ENTRY	child	noun
FORMS	children
phonetic	/tʃaɪld/
sound	listen	child
translation	طفل
example	The children are playing. — الأطفال يلعبون.
hidden	plural: children — أطفال

ENTRY	come	verb
FORMS	came,comes,coming
phonetic	/kʌm/
sound	listen	come
translation	يأتي
translation	يجيء
example	Come here! — تعالَ إلى هنا!
ref	go (opposite)	go

ENTRY	dog	noun
FORMS	dogs
phonetic	/dɒɡ/
sound	listen	dog
translation	كلب
example	The dog is barking. — الكلب ينبح.
ref	cat	cat

ENTRY	door	noun
FORMS	doors
phonetic	/dɔː/
sound	listen	door
translation	باب
example	Open the door, please. — افتح الباب من فضلك.
ref	house	house

ENTRY	eat	verb
FORMS	ate,eaten,eats,eating
phonetic	/iːt/
sound	listen	eat
translation	يأكل
example	We eat bread. — نأكل الخبز.
ref	apple	apple

ENTRY	go	verb
FORMS	went,gone,goes,going
phonetic	/ɡəʊ/
sound	listen	go
translation	يذهب
example	We go to school every day. — نذهب إلى المدرسة كل يوم.
example	He went home. — ذهب إلى البيت.
ref	come (opposite)	come
hidden	go out — يخرج
hidden	go back — يرجع

ENTRY	good	adjective
FORMS	better,best
phonetic	/ɡʊd/
sound	listen	good
translation	جيد
example	a good book — كتاب جيد

ENTRY	home	noun
FORMS	homes
phonetic	/həʊm/
sound	listen	home
translation	بيت
translation	منزل
example	I am at home. — أنا في البيت.
ref	house	house

ENTRY	house	noun
FORMS	houses
phonetic	/haʊs/
sound	listen	house
translation	بيت
translation	منزل
example	a big house — بيت كبير
ref	home	home
ref	door	door

ENTRY	man	noun
FORMS	men
phonetic	/mæn/
sound	listen	man
translation	رجل
example	The man is reading. — الرجل يقرأ.
ref	woman	woman
hidden	plural: men — رجال

ENTRY	moon	noun
FORMS	moons
phonetic	/muːn/
sound	listen	moon
translation	قمر
example	The moon is bright tonight. — القمر ساطع الليلة.
ref	sun	sun

ENTRY	read	verb
FORMS	reads,reading
phonetic	/riːd/
sound	listen	read
translation	يقرأ
example	She reads a book. — تقرأ كتاباً.
ref	book	book

ENTRY	school	noun
FORMS	schools
phonetic	/skuːl/
sound	listen	school
translation	مدرسة
example	The school is near. — المدرسة قريبة.
ref	Help: searching	search
hidden	plural: schools — مدارس

ENTRY	sun	noun
FORMS	suns
phonetic	/sʌn/
sound	listen	sun
translation	شمس
example	The sun is hot. — الشمس حارة.
ref	moon	moon
image	The sun — الشمس	sun.png

ENTRY	tree	noun
FORMS	trees
phonetic	/triː/
sound	listen	tree
translation	شجرة
example	The tree is tall. — الشجرة طويلة.
hidden	plural: trees — أشجار
image	A tree — شجرة	tree.png

ENTRY	water	noun
phonetic	/ˈwɔːtə/
sound	listen	water
translation	ماء
example	a glass of water — كوب من الماء

ENTRY	woman	noun
FORMS	women
phonetic	/ˈwʊmən/
sound	listen	woman
translation	امرأة
example	The woman is a doctor. — المرأة طبيبة.
ref	man	man
hidden	plural: women — نساء

ENTRY	write	verb
FORMS	wrote,written,writes,writing
phonetic	/raɪt/
sound	listen	write
translation	يكتب
example	I write a letter. — أكتب رسالة.
ref	read	read

DIRECTION	arab	engl	Arabic → English

ENTRY	باب	اسم
FORMS	أبواب
phonetic	bāb
sound	استمع	باب
translation	door
example	افتح الباب. — Open the door.
ref	بيت	بيت

ENTRY	بيت	اسم
FORMS	بيوت
phonetic	bayt
sound	استمع	بيت
translation	house
translation	home
example	بيت كبير — a big house
ref	منزل	منزل
hidden	الجمع: بيوت — houses

ENTRY	تفاحة	اسم
FORMS	تفاح
phonetic	tuffāḥa
sound	استمع	تفاحة
translation	apple
example	أكلت تفاحة. — She ate an apple.
image	تفاحة — an apple	apple.png

ENTRY	جاء	فعل
FORMS	يجيء,جاءت
phonetic	jāʼa
sound	استمع	جاء
translation	to come
example	جاء الولد. — The boy came.
ref	ذهب	ذهب

ENTRY	جيد	صفة
phonetic	jayyid
sound	استمع	جيد
translation	good
example	كتاب جيد — a good book

ENTRY	ذهب	فعل
FORMS	يذهب,ذهبت,اذهب
phonetic	dhahaba
sound	استمع	ذهب
translation	to go
example	ذهب الولد إلى المدرسة. — The boy went to school.
ref	جاء	جاء
hidden	ذَهَب (اسم): gold

ENTRY	رجل	اسم
FORMS	رجال
phonetic	rajul
sound	استمع	رجل
translation	man
example	الرجل يقرأ. — The man is reading.
ref	امرأة	امرأة

ENTRY	شجرة	اسم
FORMS	أشجار
phonetic	shajara
sound	استمع	شجرة
translation	tree
example	الشجرة طويلة. — The tree is tall.
image	شجرة — a tree	tree.png

ENTRY	شمس	اسم
phonetic	shams
sound	استمع	شمس
translation	sun
example	الشمس حارة. — The sun is hot.
ref	قمر	قمر
image	الشمس — the sun	sun.png

ENTRY	طفل	اسم
FORMS	أطفال
phonetic	ṭifl
sound	استمع	طفل
translation	child
example	الأطفال يلعبون. — The children are playing.
ref	ولد	ولد
hidden	الجمع: أطفال — children

ENTRY	عربي	صفة
phonetic	ʻarabī
sound	استمع	عربي
translation	Arabic
example	يتكلم العربية. — He speaks Arabic.

ENTRY	قرأ	فعل
FORMS	يقرأ,قرأت
phonetic	qaraʼa
sound	استمع	قرأ
translation	to read
example	قرأت كتاباً. — I read a book.
ref	كتاب	كتاب

ENTRY	قطة	اسم
FORMS	قطط
phonetic	qiṭṭa
sound	استمع	قطة
translation	cat
example	القطة تشرب الحليب. — The cat drinks milk.
ref	كلب	كلب
image	قطة — a cat	cat.png

ENTRY	قمر	اسم
FORMS	أقمار
phonetic	qamar
sound	استمع	قمر
translation	moon
example	القمر ساطع. — The moon is bright.
ref	شمس	شمس

ENTRY	كبير	صفة
FORMS	كبار
phonetic	kabīr
sound	استمع	كبير
translation	big
example	بيت كبير — a big house

ENTRY	كتاب	اسم
FORMS	كتب
phonetic	kitāb
sound	استمع	كتاب
translation	book
example	أقرأ كتاباً. — I am reading a book.
ref	قرأ	قرأ
hidden	الجمع: كتب — books

ENTRY	كتب	فعل
FORMS	يكتب,كتبت
phonetic	kataba
sound	استمع	كتب
translation	to write
example	كتبت رسالة. — I wrote a letter.
ref	كتاب	كتاب

ENTRY	كلب	اسم
FORMS	كلاب
phonetic	kalb
sound	استمع	كلب
translation	dog
example	الكلب ينبح. — The dog is barking.
ref	قطة	قطة

ENTRY	أكل	فعل
FORMS	يأكل,أكلت
phonetic	akala
sound	استمع	أكل
translation	to eat
example	نأكل الخبز. — We eat bread.
ref	تفاحة	تفاحة

ENTRY	ماء	اسم
FORMS	مياه
phonetic	māʼ
sound	استمع	ماء
translation	water
example	كوب من الماء — a glass of water

ENTRY	مدرسة	اسم
FORMS	مدارس
phonetic	madrasa
sound	استمع	مدرسة
translation	school
example	المدرسة قريبة. — The school is near.
hidden	الجمع: مدارس — schools

ENTRY	منزل	اسم
FORMS	منازل
phonetic	manzil
sound	استمع	منزل
translation	house
translation	home
example	أنا في المنزل. — I am at home.
ref	بيت	بيت

ENTRY	امرأة	اسم
FORMS	نساء
phonetic	imraʼa
sound	استمع	امرأة
translation	woman
example	المرأة طبيبة. — The woman is a doctor.
ref	رجل	رجل
hidden	الجمع: نساء — women

ENTRY	ولد	اسم
FORMS	أولاد
phonetic	walad
sound	استمع	ولد
translation	boy
example	الولد طويل. — The boy is tall.
ref	طفل	طفل
hidden	الجمع: أولاد — boys

HELP
ENTRY	search
translation	Searching for a word
ENTRY	full_search
translation	Full-text search
ENTRY	article
translation	The article screen
ENTRY	sound
translation	Sound
ENTRY	favorites
translation	Favorites
ENTRY	history
translation	History
ENTRY	settings
translation	Settings
ENTRY	registration
translation	Registration

PICTURE	apple.png	iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAOklEQVR42mP4jw3Y9GgAEVYphoHQcEJODo4IaEBWiksbA0HVaHrI1YBfNbKewauB9qFETsSRkzSIAQC7JBPhePUDuQAAAABJRU5ErkJggg==
PICTURE	sun.png	iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAL0lEQVR42mPoOfGLJMQwEBp+nRCBIwIakJXi0kaBBlyq0fQMag20DyVyIm5wJD4ANOIon5BuaGoAAAAASUVORK5CYII=
PICTURE	tree.png	iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAMklEQVR42mP4TyJgwBTSaNKAIwIakJXi0kaBBlyq0fQMag20DyVyIg4CKtzk4Gh4agAASeMlG/C7A80AAAAASUVORK5CYII=
PICTURE	cat.png	iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAP0lEQVR42mP4jwSioqL+YwA0QQbyNUTBAJpqNEEGNAlkaayCDJgOwKoOpx+wAgJ+wK9nhGsgOVjJiThiAMkaAC6FLEtsCtwiAAAAAElFTkSuQmCC
