/*
 * Shows a language-dependent list of department rows inside a fragment and opens a detail screen
 * when a row is tapped. The int from selects the language: 1 gives the English layout, action bar
 * and texts, and any other value gives the Arabic ones. onAttach configures the host activity's
 * custom action bar. onCreateView builds a bare FrameLayout and fills it through
 * populateViewForOrientation, which onConfigurationChanged calls again. Each fill inflates the
 * layout for the current language, adjusts the sliding menu and then calls initialize, which
 * attaches click listeners that pack a title, body text, the language flag and a drawable id into
 * an Intent.
 */
package com.belneno.esc.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belneno.eventsecuritycommittee.DashBoardArabic;
import com.belneno.eventsecuritycommittee.DashboardEnglish;
import com.belneno.eventsecuritycommittee.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class DepartmentsFragment extends Fragment {

    /**
     * Language flag read by every branch in this class: 1 means English, and anything else,
     * including the default 0 when no arguments exist, means Arabic. onAttach restores it from the
     * arguments, and the click handlers read it when they run, not when they are created.
     */
    int from;
    /**
     * Holds whatever inflate returned for the current fill. initialize and the go-to-top handler
     * look up views through it, so it must be set before initialize runs.
     */
    View rootView;

    /**
     * from is also written to the arguments Bundle, so an instance the framework rebuilds through
     * the no-argument constructor reads it back in onAttach.
     */
    public DepartmentsFragment(int from) {
        this.from = from;
        Bundle arguments = new Bundle();
        arguments.putInt("from", from);
        setArguments(arguments);
    }

    /**
     * Needed for framework re-creation. from is then restored from the arguments in onAttach.
     */
    public DepartmentsFragment() {

    }

    /**
     * Returns a container the fragment keeps for its whole view lifetime. Later configuration
     * changes refill this same container through getView() instead of swapping the fragment's
     * view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A plain FrameLayout is created in code so that populateViewForOrientation can clear it
        // and inflate a different layout into it on each call.
        FrameLayout ll = new FrameLayout(getActivity());
        populateViewForOrientation(inflater, ll);
        return ll;
    }

    /**
     * Runs before onCreateView, so from is restored here before the view is built. The host must
     * be an AppCompatActivity with a support action bar, or the cast or getSupportActionBar call
     * fails.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // With the no-argument constructor and no arguments, from keeps its default of 0, and the
        // Arabic branches are used throughout.
        if (getArguments() != null) from = getArguments().getInt("from");

        ((AppCompatActivity) activity).getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        ((AppCompatActivity) activity).getSupportActionBar().setCustomView(R.layout.custom_actionbar);

        // This lookup only finds the header because setCustomView has just inflated
        // custom_actionbar into the activity's window. Looking it up before that call would return
        // null.
        LinearLayout layoutHeader = (LinearLayout) activity.findViewById(R.id.layoutActionbar);
        layoutHeader.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.themeColor));

        // Both branches use the same custom bar and toggle matching views: hide the back icon,
        // show the menu icon, set the title and hide the search icon. They differ in which side's
        // button opens the menu.
        if (from == 1) {
            ((ImageView) activity.findViewById(R.id.imageViewMenuEnglishBack)).setVisibility(View.GONE);
            ((ImageView) activity.findViewById(R.id.imageViewMenuEnglish)).setVisibility(View.VISIBLE);
            ((TextView) activity.findViewById(R.id.textViewActionbarText)).setText("Departments");
            ((TextView) activity.findViewById(R.id.textViewActionbarText)).setVisibility(View.VISIBLE);

            // In English the menu opens from the left button. The listener replaces any earlier
            // one on the same view, so each attach wires the button again without stacking
            // handlers.
            LinearLayout left = (LinearLayout) activity.findViewById(R.id.actionbarLeftButton);
            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The call goes through a static method on the dashboard class, so it works
                    // without a reference to the host activity instance.
                    DashboardEnglish.toggle();
                }
            });

            ((ImageView) activity.findViewById(R.id.imageViewMenuEnglishSearch)).setVisibility(View.GONE);
        } else {
            ((ImageView) activity.findViewById(R.id.imageViewMenuArabicBack)).setVisibility(View.GONE);
            ((ImageView) activity.findViewById(R.id.imageViewMenuArabic)).setVisibility(View.VISIBLE);
            ((TextView) activity.findViewById(R.id.textViewActionbarText)).setText("الإدارات");
            ((TextView) activity.findViewById(R.id.textViewActionbarText)).setVisibility(View.VISIBLE);

            // The Arabic layout mirrors the English one, so the menu button sits on the right and
            // toggles the Arabic dashboard's menu.
            LinearLayout right = (LinearLayout) activity.findViewById(R.id.actionbarRightButton);
            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DashBoardArabic.toggle();
                }
            });

            ((ImageView) activity.findViewById(R.id.imageViewMenuArabicSearch)).setVisibility(View.GONE);
        }
    }

    /**
     * Wires every view in the current rootView. It is called only from populateViewForOrientation,
     * after inflation, because freshly inflated views carry no listeners. Both the English and
     * Arabic layouts must define every id looked up here, since a null result makes the following
     * setOnClickListener call throw.
     */
    private void initialize() {
        ImageView imageViewGotoTop = (ImageView)rootView.findViewById(R.id.imageViewGotoTop);
        imageViewGotoTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scroll view is looked up on each tap through the rootView field, so after a
                // refill the handler reaches the current layout's scroll view.
                ScrollView scroll = (ScrollView)rootView.findViewById(R.id.scrollDept);
                // FOCUS_UP makes fullScroll jump to the top of the content rather than scroll by
                // one page.
                scroll.fullScroll(ScrollView.FOCUS_UP);
            }
        });

        // Each department row below follows the same pattern: find the row by id, and on tap start
        // DepartmentDetailActivity with a title, body text, the language flag and an image
        // resource id.
        LinearLayout departmentDubaiPolice = (LinearLayout) rootView.findViewById(R.id.departmentDubaiPolice);
        departmentDubaiPolice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is taken from getActivity() at tap time. This is fine while the row
                // is on screen, because the fragment is then attached.
                Intent i = new Intent(getActivity(), DepartmentDetailActivity.class);

                // The language is chosen when the row is tapped, using the current value of from,
                // and not when the listener was attached.
                if (from == 1) {
                    i.putExtra("TITLE", "Dubai Police");
                    i.putExtra("CONTENT", "Consolidation of security in the sense of safeguarding the rights and without prejudice the provision of services and undermine people's satisfaction");
                } else {
                    i.putExtra("TITLE", "شرطة دبي");
                    i.putExtra("CONTENT", "ترسيخ الأمن في الإحساس وصون الحقوق دون مساس وتقديم خدمات تنال رضا الناس");
                }

                // FROM carries the same flag to the detail screen, so it receives the language
                // this list was shown in.
                i.putExtra("FROM", from);
                // IMAGE carries an int resource id rather than image data, so the extras stay
                // small. The receiver has to resolve the id against this app's resources.
                i.putExtra("IMAGE", R.drawable.department_cop);
                // startActivity here is the fragment's own method, which forwards the Intent to
                // the host activity.
                startActivity(i);
            }
        });

        // Same pattern as the row above. Only the two text extras and the drawable id differ.
        LinearLayout departmentHealthAuthority = (LinearLayout) rootView.findViewById(R.id.departmentHealthAuthority);
        departmentHealthAuthority.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), DepartmentDetailActivity.class);

                if (from == 1) {
                    i.putExtra("TITLE", "Dubai Health Authority");
                    i.putExtra("CONTENT", "Building an integrated health system in the Emirate of Dubai to live up to the highest international standards through the development and implementation of plans, policies and legislation that promote excellence and support the achievement of the best international standards in the provision of health care services preventive, curative and rehabilitative.");
                } else {
                    i.putExtra("TITLE", "هيئة الصحة دبي");
                    i.putExtra("CONTENT", "بناء نظام صحي متكامل في إمارة دبييرتقي لأعلى المستويات العالمية من خلال وضع وتنفيذ الخطط والسياسات والتشريعات التي تعزز التميز وتدعم تحقيق أفضل المعايير العالمية في مجال تقديم خدمات الرعاية الصحية الوقائية، العلاجية والتأهيلية");
                }

                i.putExtra("FROM", from);
                // Only the drawable id crosses to the detail screen, as with every other row.
                i.putExtra("IMAGE", R.drawable.departments_health);
                startActivity(i);
            }
        });

        // Like the rows above, this row's title and body come from hard-coded literals, not string
        // resources, so locale settings have no effect and only from decides the language.
        LinearLayout departmentCivilAviation = (LinearLayout) rootView.findViewById(R.id.departmentCivilAviation);
        departmentCivilAviation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), DepartmentDetailActivity.class);

                if (from == 1) {
                    i.putExtra("TITLE", "Dubai Civil Aviation Authority");
                    i.putExtra("CONTENT", "Launch of the Dubai Civil Aviation Authority of Dubai's vision to become the capital of the global aviation that contribute to the prosperity of Dubai and to enable them to grow.");
                } else {
                    i.putExtra("TITLE", "هيئة الطيران المدني دبي");
                    i.putExtra("CONTENT", "تنطلق هيئة دبي للطيران المدني من رؤية دبي في أن تصبح عاصمة الطيران العالمية التي تساهم في رخاء دبي و تمكنها من النمو.");
                }

                i.putExtra("FROM", from);
                i.putExtra("IMAGE", R.drawable.department_civil_av);
                startActivity(i);
            }
        });

        // Same pattern. The English and Arabic texts for this row live in the two branches below,
        // so a change to one language needs a matching change to the other.
        LinearLayout departmentWaterAuthority = (LinearLayout) rootView.findViewById(R.id.departmentWaterAuthority);
        departmentWaterAuthority.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), DepartmentDetailActivity.class);

                if (from == 1) {
                    i.putExtra("TITLE", "Dubai Electricity and Water Authority");
                    i.putExtra("CONTENT", "Access to customer satisfaction and promote Dubai's vision through the provision of electricity and water services world-class reliability, efficiency and safety and the environment, qualified cadre and effective partnerships, supporters of the sustainability of resources.");
                } else {
                    i.putExtra("TITLE", "هيئة كهرباء ومياه دبي");
                    i.putExtra("CONTENT", "الحصول على رضا المتعاملين وتعزيز رؤية دبي من خلال تقديم خدمات الكهرباء والمياه بمستوى عالمي من الاعتمادية والكفاءة والسلامة والبيئة، بكادر مؤهل وشراكات فعّالة، داعمين لديمومة الموارد.");
                }

                i.putExtra("FROM", from);
                i.putExtra("IMAGE", R.drawable.department_elect);
                startActivity(i);
            }
        });

        // Same pattern. Its id must exist in both departments_eng and departments_arb for
        // initialize to complete.
        LinearLayout departmentDubaiAirport = (LinearLayout) rootView.findViewById(R.id.departmentDubaiAirport);
        departmentDubaiAirport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), DepartmentDetailActivity.class);

                if (from == 1) {
                    i.putExtra("TITLE", "Dubai Airports");
                    i.putExtra("CONTENT", "Based Strategic Plan 2020 to Dubai Airports to secure infrastructure for the civil aviation sector in the emirate and to ensure the sustainability of its growth rates and promote economic prosperity");
                } else {
                    i.putExtra("TITLE", "مطار دبي");
                    i.putExtra("CONTENT", "ترتكز الخطة الاستراتيجية 2020 لمطارات دبي على تأمين البنية الاساسية لقطاع الطيران المدني في الامارة وبما يضمن استمرارية نموه وتعزيز معدلات الازدهار الاقتصادي");
                }

                i.putExtra("FROM", from);
                i.putExtra("IMAGE", R.drawable.departments_airport);
                startActivity(i);
            }
        });

        // Same pattern. A new Intent is built on every tap, so extras never carry over between
        // taps or rows.
        LinearLayout departmentAmbulanceServices = (LinearLayout) rootView.findViewById(R.id.departmentAmbulanceServices);
        departmentAmbulanceServices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), DepartmentDetailActivity.class);

                if (from == 1) {
                    i.putExtra("TITLE", "Dubai Corporation for Ambulance Services");
                    i.putExtra("CONTENT", "Organizing and providing ambulance services according to international best practices through field experiences and employ modern technology and creativity");
                } else {
                    i.putExtra("TITLE", "مؤسسة دبي لخدمات الاسعاف");
                    i.putExtra("CONTENT", "تنظيم وتقديم خدمات الإسعاف وفق أفضل الممارسات العالمية من خلال توظيف الخبرات الميدانية والتكنولوجيا الحديثة والإبداع");
                }

                i.putExtra("FROM", from);
                i.putExtra("IMAGE", R.drawable.department_ambulance);
                startActivity(i);
            }
        });

        // Same pattern, with short texts in both languages. No text length is checked before the
        // text goes into the extras.
        LinearLayout departmentDubaiCustoms = (LinearLayout) rootView.findViewById(R.id.departmentDubaiCustoms);
        departmentDubaiCustoms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), DepartmentDetailActivity.class);

                if (from == 1) {
                    i.putExtra("TITLE", "Dubai Customs");
                    i.putExtra("CONTENT", "Protection of society and the promotion of economic development through commitment and facility");
                } else {
                    i.putExtra("TITLE", "جمارك دبي");
                    i.putExtra("CONTENT", "حماية المجتمع وتعزيز التنمية الاقتصادية من خلال الالتزام والتسهيل");
                }

                i.putExtra("FROM", from);
                i.putExtra("IMAGE", R.drawable.departments_customs);
                startActivity(i);
            }
        });

        // Same pattern. The title extra may be long, and layout is left entirely to the detail
        // screen.
        LinearLayout departmentGeneralDirectorofResidency = (LinearLayout) rootView.findViewById(R.id.departmentGeneralDirectorofResidency);
        departmentGeneralDirectorofResidency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), DepartmentDetailActivity.class);

                if (from == 1) {
                    i.putExtra("TITLE", "General Directorate of Residency and Foreigners Affairs - Dubai");
                    i.putExtra("CONTENT", "To work efficiently and effectively to enhance the quality of life for the UAE community through the provision of security services, traffic and reform, accommodation and ensure the safety of lives and property.");
                } else {
                    i.putExtra("TITLE", "الإدارة العامة للإقامة و شؤون الاجانب");
                    i.putExtra("CONTENT", "أن نعمل بكفاءة وفاعلية لتعزيز جودة الحياة لمجتمع الإمارات من خلال تقديم خدمات الأمن والمرور والإصلاح والإقامة وضمان سلامة الأرواح والممتلكات.");
                }

                i.putExtra("FROM", from);
                i.putExtra("IMAGE", R.drawable.department_generaldirectors);
                startActivity(i);
            }
        });

        // Same pattern. Each anonymous listener reads the fragment's from field, so all rows
        // switch language together if from changes.
        LinearLayout departmentEconomicDev = (LinearLayout) rootView.findViewById(R.id.departmentEconomicDev);
        departmentEconomicDev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), DepartmentDetailActivity.class);

                if (from == 1) {
                    i.putExtra("TITLE", "Department of Economic Development");
                    i.putExtra("CONTENT", "Promote sustainable economic development and access to the highest levels of well-being and economic prosperity of the residents of the Emirate of Dubai through the development and improvement of policies and economic legislation, identify and support the growth of strategic sectors, and provide services with high efficiency to investors, businessmen, local, regional and international.");
                } else {
                    i.putExtra("TITLE", "دائرة التنمية الاقتصادية");
                    i.putExtra("CONTENT", "تعزيز التنمية الاقتصادية المستدامة والوصول إلى أعلى مستويات الرفاهية والرخاء الاقتصادي لقاطني إمارة دبي من خلال تطوير وتحسين السياسات والتشريعات الاقتصادية، تحديد ودعم النمو في القطاعات الاستراتيجية، وتقديم خدمات ذات كفاءة عالية إلى المستثمرين ورجال الأعمال المحليّين والإقليميين والدوليين.");
                }

                i.putExtra("FROM", from);
                i.putExtra("IMAGE", R.drawable.department_economic);
                startActivity(i);
            }
        });

        // Same pattern. The row lookup happens once per fill, so rows added to the layout without
        // code here stay inert.
        LinearLayout departmentMunicipality = (LinearLayout) rootView.findViewById(R.id.departmentMunicipality);
        departmentMunicipality.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), DepartmentDetailActivity.class);

                if (from == 1) {
                    i.putExtra("TITLE", "Dubai Municipality");
                    i.putExtra("CONTENT", "Work on the planning, design, construction and management of infrastructure and facilities management and municipal services through the optimum use of resources and maintain sustainable development criteria.");
                } else {
                    i.putExtra("TITLE", "بلدية دبي");
                    i.putExtra("CONTENT", "العمل على تخطيط وتصميم وبناء وإدارة البنية الأساسية وإدارة المرافق والخدمات البلدية من خلال الاستثمار الأمثل للموارد والمحافظة على معايير التنمية المستدامة.");
                }

                i.putExtra("FROM", from);
                i.putExtra("IMAGE", R.drawable.departments_municipality);
                startActivity(i);
            }
        });

        // Same pattern. Both branches put exactly the same four keys, so the receiver can read
        // TITLE, CONTENT, FROM and IMAGE for any row.
        LinearLayout departmentRoadsTransport = (LinearLayout) rootView.findViewById(R.id.departmentRoadsTransport);
        departmentRoadsTransport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), DepartmentDetailActivity.class);

                if (from == 1) {
                    i.putExtra("TITLE", "Roads & Transport Authority");
                    i.putExtra("CONTENT", "Development of systems and methods of integrated transport and sustainable, and to provide excellent services to groups involved, in order to support the overall development plans in the emirate of Dubai through the development of policies and legislation, and keep up with technology and creative methods, and the application of best practices and global standards");
                } else {
                    i.putExtra("TITLE", "هيئة الطرق والمواصلات");
                    i.putExtra("CONTENT", "تطوير أنظمة طرق ونقل متكاملة ومستدامة، وتقديم خدمات متميزة للفئات المعنية، وذلك لدعم خطط التنمية الشاملة في إمارة دبي من خلال إعداد السياسات والتشريعات، ومواكبة التقنيات والأساليب الإبداعية، وتطبيق أفضل الممارسات والمعايير العالمية");
                }

                i.putExtra("FROM", from);
                i.putExtra("IMAGE", R.drawable.departments_road);
                startActivity(i);
            }
        });

        // Same pattern. Rows that share body text still keep separate literals in their own
        // branches.
        LinearLayout departmentMedia = (LinearLayout) rootView.findViewById(R.id.departmentMedia);
        departmentMedia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), DepartmentDetailActivity.class);

                if (from == 1) {
                    i.putExtra("TITLE", "Government of Dubai Media Office");
                    i.putExtra("CONTENT", "Harness the tools of propaganda and marketing channels used in order to promote Dubai and the United Arab Emirates");
                } else {
                    i.putExtra("TITLE", "المكتب الاعلامي لحكومة دبي");
                    i.putExtra("CONTENT", "تسخير الأدوات الدعائية والتسويقية المستخدمة في القنوات من أجل الترويج لدبي ودولة الإمارات العربية المتحدة");
                }

                i.putExtra("FROM", from);
                i.putExtra("IMAGE", R.drawable.departments_media);
                startActivity(i);
            }
        });

        // Same pattern. The text is passed whole, without truncation, however long it is.
        LinearLayout departmentHospitality = (LinearLayout) rootView.findViewById(R.id.departmentHospitality);
        departmentHospitality.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), DepartmentDetailActivity.class);

                if (from == 1) {
                    i.putExtra("TITLE", "Protocol Department and Hospitality");
                    i.putExtra("CONTENT", "Management and organization and ceremonial His Highness Vice President and Prime Minister and Ruler of Dubai and Dubai Crown Prince and Deputy Ruler of Dubai and members of the royal family inside and outside the state and dignitaries and guests of the officials of the state according to the highest international standards and including consolidates the bright image of Dubai and the cultural heritage of the UAE society");
                } else {
                    i.putExtra("TITLE", "دائرة التشريفات والضيافة - دبي");
                    i.putExtra("CONTENT", "دارة وتنظيم المراسم والتشريفات لصاحب السمو نائب رئيس الدولة رئيس مجلس الوزراء حاكم دبي وولي عهد دبي و نائب حاكم دبي وأفراد الأسرة الحاكمة داخل الدولة وخارجها ولكبار الشخصيات وضيوف الدولة الرسميين وفق أرقى المعايير الدولية وبما يرسخ الصورة المشرقة لدبي والموروث الحضاري لمجتمع الإمارات");
                }

                i.putExtra("FROM", from);
                i.putExtra("IMAGE", R.drawable.department_hospitality);
                startActivity(i);
            }
        });

        // Same pattern. As elsewhere, the English and Arabic titles come from separate literals
        // that are not derived from each other.
        LinearLayout departmentArmedForces = (LinearLayout) rootView.findViewById(R.id.departmentArmedForces);
        departmentArmedForces.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), DepartmentDetailActivity.class);

                if (from == 1) {
                    i.putExtra("TITLE", "Armed Frorces");
                    i.putExtra("CONTENT", "Achieving sustainable and balanced development and to ensure a high quality of life for citizens and develop the mechanism of action of the government and raise the level of performance in all sectors");
                } else {
                    i.putExtra("TITLE", "القوات المسلحة");
                    i.putExtra("CONTENT", "الالتزام بتقديم أرقى أساليب الحماية من خلال تطبيق أعلى معايير الوقاية والتميز في تنفيذ عمليات الإطفاء والإنقاذ بكفاءة عالية");
                }

                i.putExtra("FROM", from);
                i.putExtra("IMAGE", R.drawable.department_armedforces);
                startActivity(i);
            }
        });

        // Same pattern. The drawable for this row is a different resource from the one used by the
        // row looked up as departmentMedia.
        LinearLayout departmentMediaInc = (LinearLayout) rootView.findViewById(R.id.departmentMediaInc);
        departmentMediaInc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), DepartmentDetailActivity.class);

                if (from == 1) {
                    i.putExtra("TITLE", "Dubai Media Inc");
                    i.putExtra("CONTENT", "Harness the tools of propaganda and marketing channels used in order to promote Dubai and the United Arab Emirates");
                } else {
                    i.putExtra("TITLE", "مؤسسة دبي للإعلام");
                    i.putExtra("CONTENT", "تسخير الأدوات الدعائية والتسويقية المستخدمة في القنوات من أجل الترويج لدبي ودولة الإمارات العربية المتحدة");
                }

                i.putExtra("FROM", from);
                i.putExtra("IMAGE", R.drawable.department_media);
                startActivity(i);
            }
        });

        // Same pattern. In English the title is a short label, while the Arabic branch passes a
        // full name.
        LinearLayout departmentEAST = (LinearLayout) rootView.findViewById(R.id.departmentEAST);
        departmentEAST.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), DepartmentDetailActivity.class);

                if (from == 1) {
                    i.putExtra("TITLE", "EAST");
                    i.putExtra("CONTENT", "Enhance the march of progress and sustainable development programs to harness the best means of scientific and technical innovation");
                } else {
                    i.putExtra("TITLE", "مؤسسة الامارات للعلوم و التقنية المتقدمة");
                    i.putExtra("CONTENT", "تعزيز مسيرة التقدم وبرامج التنمية المستدامة بتسخير أفضل وسائل الابتكار العلمي والتقني");
                }

                i.putExtra("FROM", from);
                i.putExtra("IMAGE", R.drawable.departments_east);
                startActivity(i);
            }
        });

        // Same pattern. The body texts are written independently in each branch.
        LinearLayout departmentPresidentialGuard = (LinearLayout) rootView.findViewById(R.id.departmentPresidentialGuard);
        departmentPresidentialGuard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), DepartmentDetailActivity.class);

                if (from == 1) {
                    i.putExtra("TITLE", "Dubai Presidential guard");
                    i.putExtra("CONTENT", "Achieving sustainable and balanced development and to ensure a high quality of life for citizens and develop the mechanism of action of the government and raise the level of performance in all sectors");
                } else {
                    i.putExtra("TITLE", "حرس الرئاسة الخاص");
                    i.putExtra("CONTENT", "تحقيق التنمية المستدامة والمتوازنة وضمان جودة حياة عالية للمواطنين و تطوير آلية عمل الحكومة ورفع مستوى الأداء في كافة القطاعات");
                }

                i.putExtra("FROM", from);
                i.putExtra("IMAGE", R.drawable.departments_presidentialguard);
                startActivity(i);
            }
        });

        // Same pattern. Rows can be tapped repeatedly, and each tap starts a new detail activity
        // with the same extras.
        LinearLayout departmentTourism = (LinearLayout) rootView.findViewById(R.id.departmentTourism);
        departmentTourism.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), DepartmentDetailActivity.class);

                if (from == 1) {
                    i.putExtra("TITLE", "Department of Tourism and Commerce Marketing");
                    i.putExtra("CONTENT", "Making Dubai at the forefront of leading tourist destinations and prominent business centers in the world");
                } else {
                    i.putExtra("TITLE", "دائرة السياحة و التسويق التجاري");
                    i.putExtra("CONTENT", "جعل دبي في طليعة الوجهات السياحية الرائدة ومراكز الأعمال البارزة في العالم");
                }

                i.putExtra("FROM", from);
                i.putExtra("IMAGE", R.drawable.departments_tourism);
                startActivity(i);
            }
        });

        // Same pattern. The keys are plain string literals repeated in every row, so renaming one
        // means editing it in every handler and in the receiving activity.
        LinearLayout departmentDPWorld = (LinearLayout) rootView.findViewById(R.id.departmentDPWorld);
        departmentDPWorld.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), DepartmentDetailActivity.class);

                if (from == 1) {
                    i.putExtra("TITLE", "DP World");
                    i.putExtra("CONTENT", "The adoption of a global approach for each local business environment from the core of our business philosophy, based on providing exceptional service to customers, driven by factors of excellence, innovation and profitability.");
                } else {
                    i.putExtra("TITLE", "موانئ دبي العالمية");
                    i.putExtra("CONTENT", "تبني مقاربة عالمية لكل بيئة عمل محلية انطلاقاً من فلسفة عملنا الجوهرية، القائمة على توفير خدمة استثنائية للعملاء، مدفوعة بعوامل التميز والابتكار والربحية");
                }

                i.putExtra("FROM", from);
                i.putExtra("IMAGE", R.drawable.departments_dp_world);
                startActivity(i);
            }
        });

        // Same pattern. The row's id name and its displayed title are independent strings.
        LinearLayout departmentTakeoff = (LinearLayout) rootView.findViewById(R.id.departmentTakeoff);
        departmentTakeoff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), DepartmentDetailActivity.class);

                if (from == 1) {
                    i.putExtra("TITLE", "Takatof");
                    i.putExtra("CONTENT", "Takafol message is to help and encourage people to enrolee in volunteer work from all over UAE.");
                } else {
                    i.putExtra("TITLE", "تكاتف");
                    i.putExtra("CONTENT", "تكمن رسالة تكاتف في تشجيع وتمكين الأشخاص من المشاركة في العمل التطوعي في مختلف أنحاء دولة الإمارات العربية المتحدة ومن خلال برامجنا المنوعة، فإننا نقوم بتدريب المتطوعين وتنسيق العمل فيما بينهم من أجل إحداث تغيير إيجابي وتحسين مستوى الحياة وجودتها لصالح مجتمعاتنا المحلية");
                }

                i.putExtra("FROM", from);
                i.putExtra("IMAGE", R.drawable.departments_takeoff);
                startActivity(i);
            }
        });

        // This is the last row wired. Anything that must happen after all listeners are attached
        // belongs after this block, at the end of initialize.
        LinearLayout departmentPublicAdministration = (LinearLayout) rootView.findViewById(R.id.departmentPublicAdministration);
        departmentPublicAdministration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), DepartmentDetailActivity.class);

                if (from == 1) {
                    i.putExtra("TITLE", "Public Administration & Civil Defence");
                    i.putExtra("CONTENT", "Commitment to providing the finest methods of protection through applying the highest standards of prevention and excellence in carrying out firefighting and rescue operations with high efficiency");
                } else {
                    i.putExtra("TITLE", "الإدارة العامة للدفاع المدني - دبي");
                    i.putExtra("CONTENT", "الالتزام بتقديم أرقى أساليب الحماية من خلال تطبيق أعلى معايير الوقاية والتميز في تنفيذ عمليات الإطفاء والإنقاذ بكفاءة عالية");
                }

                i.putExtra("FROM", from);
                i.putExtra("IMAGE", R.drawable.departments_civil);
                startActivity(i);
            }
        });
    }

    /**
     * Delivered while the fragment stays alive through the change. The same container is then
     * refilled, so layouts chosen by resource qualifiers, such as an orientation-specific
     * departments_eng, take effect without recreating the fragment.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // getView() is the FrameLayout returned from onCreateView, so the cast holds. Before
        // onCreateView, or after the view is destroyed, getView() returns null.
        populateViewForOrientation(LayoutInflater.from(getActivity()), (ViewGroup) getView());
    }

    /**
     * Shared by the first build and later configuration changes. It clears the container, inflates
     * the layout for the current language, restricts sliding-menu drags, and then wires listeners.
     * initialize must come last because it looks up views through rootView.
     */
    private void populateViewForOrientation(LayoutInflater inflater, ViewGroup viewGroup) {
        // Removing the old children first stops a second inflation from stacking a new copy of the
        // layout on top of the previous one in the FrameLayout.
        viewGroup.removeAllViewsInLayout();

        if (from == 1) {
            // Inflating with a non-null root attaches the layout to viewGroup and returns
            // viewGroup itself, not the layout's top view. rootView is therefore the container,
            // and findViewById still reaches the inflated rows beneath it.
            rootView = inflater.inflate(R.layout.departments_eng, viewGroup);
            // TOUCHMODE_MARGIN lets a drag open the menu only from the screen edge, so swipes over
            // the scrolling list stay with the list. This uses the dashboard's static sm, which
            // must already exist when the view is built.
            DashboardEnglish.sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        } else {
            rootView = inflater.inflate(R.layout.departments_arb, viewGroup);
            DashBoardArabic.sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        }

        // Runs after each inflation, since every fill creates new row and button views that need
        // their listeners attached again.
        initialize();
    }
}
