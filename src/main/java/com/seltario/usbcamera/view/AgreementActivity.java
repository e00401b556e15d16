/*
 * Shows a fixed user agreement and sends the user back to the screen that opened it. onCreate adds
 * the activity to the application's activity list, fills the agreement TextView, wires the back
 * button and stores the "src" extra. The button's listener reads that stored value at click time
 * to pick RegisterActivity, AboutUs or BlankActivity. onDestroy removes the activity from the list
 * again and calls FileUtils.releaseFile. Most steps run inside try blocks whose catch builds a
 * YiBeiMiLog from m_app, prints the exception and calls UploadAndRemove instead of letting it
 * propagate.
 */
package com.seltario.usbcamera.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.seltario.usbcamera.BlankActivity;
import com.seltario.usbcamera.R;
import com.seltario.usbcamera.YiBeiMiLog;
import com.seltario.usbcamera.application.MyApplication;
import com.seltario.usbcamera.utils.FileUtils;
import com.seltario.usbcamera.utils.XxzLog;

/**
 * Stays in MyApplication.m_activity_list from onCreate to onDestroy and keeps the source screen
 * name between onCreate and the back-button click.
 */
public class AgreementActivity extends AppCompatActivity {
    /**
     * Assigned in onCreate and then used by onDestroy and by every catch block to build the
     * exception log.
     */
    private MyApplication m_app = null;
    String tmp = "\n" +
            "一杯米用户协议\n" +
            "欢迎使用一杯米平台产品，本许可协议和服务条款在用户使用一杯米平台产品服务之前签署。在签署本协议之前，代表用户已经完全了解、知悉、接受和遵守本协议的全部内容。如果用户对本协议的任何条款表示异议，可以选择不使用本平台服务。\n" +
            "\n" +
            "1.\u00a0用户注册\n" +
            "若用户注册成为一杯米APP及其相关产品(以下统一称一杯米)的会员，用户必须接受如下的约定：\u00a0\n" +
            "1.1\u00a0申请会员时，用户应当提供真实、准确、即时、完整及有效的注册信息，保证不以他人资料在一杯米进行注册或认证;\n" +
            "1.2.\u00a0维护并及时更新注册信息以保持其真实、准确、即时、完整及有效。若用户提供的信息不真实、不准确、不完整，一杯米有权暂停或终止会员服务。\n" +
            "1.3.\u00a0用户权利\n" +
            "用户拥有在一杯米上使用自行注册的用户名和密码之权利，但不得以任何形式擅自转让或授权他人使用自己的一杯米帐号。用户如发现其他用户有违法或违反本服务协议的行为，可以向一杯米进行反映和要求处理。\n" +
            "无论用户通过何种APP下载平台下载本APP, 可就其合法权利向一杯米予以主张。下载平台就本APP的任何事务无需承担任何责任。\n" +
            "1.4.\u00a0用户义务\u00a0\n" +
            "用户单独承担发布内容的责任。用户对服务的使用是根据所有适用于一杯米的国家法律、地方法律和国际法律标准的。用户必须遵循：\n" +
            "1)\u00a0使用网络服务不作非法用途;\u00a0\n" +
            "2)\u00a0不攻击一杯米的数据、网络或服务，不盗用他人在一杯米上的用户名或密码。\n" +
            "3)\u00a0用户应当保证在接受一杯米服务的过程中遵守诚实信用的原则，若有网上交易发生的，不在交易过程中采取不正当竞争行为，不扰乱网上交易的正常秩序，不从事与网上交易无关的行为；用户不冒用其他用户的名义或其他企业等主体的名义发布商业信息，进行商业活动；\n" +
            "若用户的行为不符合以上提到的服务条款，一杯米将做出独立判断立即停止用户服务帐号的服务。用户需对自己在网上的行为承担法律责任。用户若在一杯米上散布和传播反动、色情或其他违反国家法律的信息，一杯米的系统记录有可能作为用户违反法律的证据。\n" +
            "\u00a0\n" +
            "2.\u00a0一杯米的权利与义务\n" +
            "2.1.\u00a0一杯米的权利\n" +
            "2.1.2.\u00a0示例企业在必要时有权修改本服务条款，届时将在一杯米界面提示修改内容，如果用户不同意所作的修改，可以主动取消获得的网络服务。如果用户继续享有一杯米的服务，则被视为接受服务条款变动。\n" +
            "2.1.3.\u00a0一杯米有权在一定的情形下以网络发布形式公布用户在使用一杯米提供的服务过程中的违法行为。\n" +
            "2.1.4.\u00a0一杯米有权在不通知用户的前提下对用户在一杯米发布的下列各类信息进行删除或采取其它限制性措施：以炒作信用为目的的信息；存在欺诈等恶意或虚假内容的信息；违反公共利益或可能严重损害一杯米和其它用户合法利益的信息。\u00a0\n" +
            "2.2.\u00a0一杯米的义务\n" +
            "2.2.1.\u00a0一杯米通过国际互联网为用户提供网络服务，并承担本协议和服务条款规定的对用户责任和义务。\u00a0\n" +
            "2.2.2.\u00a0一杯米有义务对用户在注册使用一杯米中所遇到的与注册或服务有关的问题及反映的情况作出相应的回复。\u00a0\n" +
            "2.2.3.\u00a0一杯米发给用户的通告一般应通过重要页面的公告。\n" +
            "\u00a0\n" +
            "3.\u00a0服务\n" +
            "3.1.\u00a0服务内容\n" +
            "用户可通过一杯米接受多种服务，具体的服务内容、服务方式、服务对象及其他的要求以一杯米针对具体的服务发布的章程、服务条款和操作规则具体执行。\u00a0\n" +
            "3.2.\u00a0服务责任\n" +
            "用户明确理解和同意一杯米对如下事宜不承担任何法律责任的声明：\n" +
            "3.2.1.\u00a0对用户使用一杯米、与一杯米相关的任何内容、服务或其它链接至一杯米的站点、内容均不作直接、间接、法定、约定的保证;\n" +
            "3.2.2.\u00a0无论在任何原因下(包括但不限于疏忽原因)，对用户或任何人通过使用一杯米上的信息或由一杯米链接的信息，或其他与一杯米链接的网站信息所导致的损失或损害(包括直接、间接、特别或后果性的损失或损害，例如收入或利润之损失，电脑系统之损坏或数据丢失等后果)，责任均由使用者自行承担(包括但不限于疏忽责任);\n" +
            "3.2.3.\u00a0使用者对一杯米的使用即表明同意承担浏览一杯米的全部风险，示例企业或其关联公司对使用者在一杯米存取资料所导致的任何直接或间接的金钱上的损失不承担任何责任;\n" +
            "3.2.4.\u00a0用户违反有关法律或者本协议之规定，使一杯米遭受任何损失，受到任何第三方的索赔，或任何行政管理部门的处罚，用户应对一杯米提供补偿，包括但不限于合理的律师费用;\n" +
            "3.3.\u00a0服务的中断与终止\n" +
            "3.3.1.\u00a0用户申请\n" +
            "用户有权向一杯米提出注销一杯米用户名，但须经一杯米审核同意后由一杯米注销该用户名，至此用户才解除与一杯米的服务协议关系。但注销该用户用户名后，一杯米仍保留下列权利：\n" +
            "1)\u00a0用户名注销后，一杯米有应删除该用户的注册数据及以前的接受服务的记录或对相应记录做匿名化处理；\n" +
            "2)\u00a0用户名注销后，如用户在注销前在一杯米上存在违法行为或违反合同的行为，一杯米仍可行使本服务协议所规定的权利。\n" +
            "3.3.2.\u00a0一杯米决定\n" +
            "一杯米可自行全权决定以任何理由终止用户的用户名或对服务的使用，并删除用户在使用一杯米过程中提交的任何资料。该任何理由包括但不仅限于一杯米认为用户已违反本协议的字面意义和精神、以不符合本协议的字面意义和精神的方式行事等。\n" +
            "一杯米可自行全权决定，在发出通知或不发出通知的情况下，随时停止提供“服务”或其任何部分。用户名终止后，一杯米没有义务为用户保留原用户名中或与之相关的任何信息，或转发任何未曾阅读或发送的信息给用户或第三方。\n" +
            "\u00a0\n" +
            "在下列情况下，一杯米可以通过注销用户名的方式终止服务：\n" +
            "1)\u00a0在用户违反本服务协议相关规定时，一杯米有权终止向该用户提供服务。一杯米将在中断服务时通知用户。但如该用户在被一杯米终止提供服务后，再一次直接或间接或以他人名义注册为一杯米用户的，一杯米有权再次单方面终止向该用户提供服务;\n" +
            "2)\u00a0一旦一杯米发现用户注册数据中主要内容是虚假的，一杯米有权随时终止向该用户提供服务;\n" +
            "3)\u00a0本服务协议终止或更新时，用户明示不愿接受新的服务协议的;\n" +
            "4)\u00a0其它一杯米认为需终止服务的情况。\n" +
            "\n" +
            "4.\u00a0争议解决方法\n" +
            "凡因解释或执行服务协议所发生的或与本服务协议有关的一切争议，协议双方先通过友好协商解决；如协商不成以示例企业注册地人民法院为第一审管辖法院。\n" +
            "\n" +
            "5.\u00a0附则\n" +
            "用户点击“同意”按钮即视为用户签署本协议。本协议自用户签署之时起生效，有效期至用户申请注销或一杯米主动注销用户名为止。\n";
    /**
     * Assigned in BackButtonInit from the layout set in onCreate.
     */
    public ImageButton m_back_button;
    /**
     * Starts empty and is overwritten in onCreate; only "Register", "AboutUs" and "BlankActivity"
     * lead anywhere on back, and any other string makes the click do nothing.
     */
    String m_srcStr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before every findViewById call below, because those views are looked up in
        // this layout.
        setContentView(R.layout.content_agreement);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Runs before the try block, so an exception here is not caught by the logging handler.
        setSupportActionBar(toolbar);
        try {
            XxzLog.DhpLog.Print("AgreementActivity.onCreate()");
            m_app                                 = (MyApplication)getApplication();
            // Paired with the remove in onDestroy so the list only holds activities that have not
            // yet been destroyed.
            m_app.m_activity_list.add(this);

            // Safe to wire before m_srcStr is read below, since the listener reads the field when
            // clicked, not when it is registered.
            BackButtonInit();

            TextView tvTest = ((TextView)findViewById(R.id.textView_agreement));
            tvTest.setText(tmp);

            // The extra is read once here, and later clicks reuse this stored value.
            m_srcStr = getIntent().getStringExtra("src");
        }
        catch (Exception e)
        {
            // A log is built from the user info string and the application, the stack trace is
            // printed into it, and then it is uploaded and removed.
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
    }

    /**
     * Always returns 0, and onCreate ignores the result.
     */
    private int BackButtonInit()
    {
        try
        {
            XxzLog.DhpLog.Print("AgreementActivity.BackButtonInit()");
            m_back_button = (ImageButton)findViewById(R.id.imageButton_agreement_back);
            m_back_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    try
                    {
                        XxzLog.DhpLog.Print("AgreementActivity.m_back_button.onClick()");
                        // Go back to the screen named by the "src" extra
                        if (m_srcStr.compareTo("Register") == 0) {
                            Intent intent = new Intent(AgreementActivity.this, RegisterActivity.class);
                            // With CLEAR_TOP, if a RegisterActivity instance is already in the
                            // task, the activities above it, including this one, are finished and
                            // it comes to the front; otherwise a new instance is started.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                        else if (m_srcStr.compareTo("AboutUs") == 0) {
                            Intent intent = new Intent(AgreementActivity.this, AboutUs.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                        else if (m_srcStr.compareTo("BlankActivity") == 0) {
                            Intent intent = new Intent(AgreementActivity.this, BlankActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    }
                    catch (Exception e)
                    {
                        YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                        log.Print(e);
                        log.UploadAndRemove();
                    }
                }
            });
        }
        catch (Exception e)
        {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
        return 0;
    }

    @Override
    protected void onDestroy()
    {
        // The superclass call comes first, and the cleanup below is guarded so a failure in it is
        // logged rather than thrown.
        super.onDestroy();
        try
        {
            XxzLog.DhpLog.Print("AgreementActivity.onDestroy()");
            // Called each time this screen is destroyed, before it leaves the activity list.
            FileUtils.releaseFile();
            // Undoes the add from onCreate; if the activity is not in the list, List.remove just
            // returns false.
            m_app.m_activity_list.remove(this);
        }
        catch (Exception e)
        {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
    }
}
