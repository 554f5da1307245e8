/*
 * Runs a daily quiz screen that shows one question at a time with two answer buttons, sends each
 * chosen answer to a web service, and counts the day's answers in default shared preferences under
 * a key built from the current date. On creation the stored count is read, and bindView picks the
 * path: a subscriber who is logged in over WiFi or registered on 3G has their points fetched and
 * the questions loaded, while anyone else sees an alert text and a single play button that starts
 * login or 3G registration. The question list, answers, points and login replies each come back
 * through an Ajax listener. Question and alert XML are parsed off the UI thread by AsyncTasks
 * before the views change. The fields mQuestionAssets, mCurrentQuestionIndex, mCurrentQuestion,
 * myAnswers and isAcceptPlayGame carry the game's progress between these callbacks.
 */
package icom.djstar.ui.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.dorvovia.lib.ajax.Ajax;
import com.dorvovia.lib.util.CLog;
import com.dorvovia.lib.util.DataTypeUtils;
import com.dorvovia.lib.util.Misc;
import com.dorvovia.lib.util.StringUtils;

import icom.djstar.AppClass;
import icom.djstar.data.config.WSConfig;
import icom.djstar.data.factory.MessageFactory;
import icom.djstar.data.factory.QuestionFactory;
import icom.djstar.data.model.DTGApiResult;
import icom.djstar.data.model.IComApiResult;
import icom.djstar.data.model.Question;
import icom.djstar.data.model.QuestionsList;
import icom.djstar.data.model.Subscriber;
import icom.djstar.data.model.SubscriberService;
import icom.djstar.dialogs.ConfirmationDialogFragment;
import icom.djstar.dialogs.MessageDialogFragment;
import icom.djstar.dialogs.WifiLoginDialogFragment;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.parsers.ParserConfigurationException;

import mobile.tvshow.R;

import org.xml.sax.SAXException;

public class PlayGameFragment extends SherlockFragment implements
        View.OnClickListener {
    private Ajax mAjax;
    public static final String TAG = PlayGameFragment.class.getSimpleName();//PlayGameFragment
    String msisdn;
    private Ajax mAnswerAjax;
    /**
     * Upper bound on answers per day. When the stored count myAnswers equals 5, the screen shows
     * the finished message instead of loading questions, and answerClick never raises the count
     * above it.
     */
    private static final int MAX_QUESTIONS = 5;
    /**
     * Holds the parsed question list and is assigned only when a non-empty list is parsed.
     */
    private QuestionsList mQuestionAssets = null;
    private Question         mCurrentQuestion = null;
    /**
     * False until loadQuestionArr runs. While it is false, answerClick treats a tap on the first
     * button as a request to log in or register rather than as an answer.
     */
    private boolean          isAcceptPlayGame = false;
    private ProgressDialog progressDialog;
    private TextView txtQuestion, txtTitle;
    private Button               btnAnswer1, btnAnswer2;
    private boolean              isPushed;
    private static String PUSHED;
    /**
     * Zero-based position in mQuestionAssets. The title shows it plus one, so index 2 appears as
     * question 3.
     */
    private int mCurrentQuestionIndex;
    /**
     * Set after the first non-null question list reply, so later loadQuestionArr calls, such as
     * those after login or registration, do not request the list again.
     */
    private boolean isLoadQuestion = false;
    private Ajax mAjaxLogin3G;
    private Ajax mAjaxRegister3G;
    private Ajax mGetMarkAjax;
    /**
     * Set in answerClick before the answer is sent when the tapped button matches the question's
     * answer. displayMessagePopUp reads it to pick the dialog title and text, then resets it to
     * false after a mid-game dialog.
     */
    Boolean isCorrect = false;
    /**
     * Total points parsed from the most recent successful answer reply; getCurrentPoints does not
     * change it.
     */
    private int currentPoints;
    /**
     * Number of questions answered today, read from preferences in onCreateView and also used as
     * the index to resume from when questions load.
     */
    private int myAnswers;
    private int myPoints;
    private String currentDate;
    /**
     * ANSWERS is set in onCreateView to the day's date followed by -answer. On a new day the
     * lookup finds no stored value and the count starts again from 0.
     */
    private static String ANSWERS, POINTS;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LinearLayout root = (LinearLayout) inflater.inflate(
                R.layout.fragment_play_game, container, false);
        Date date = new Date();
        // The yyyy-MM-dd pattern gives one key per calendar day in the device's default time zone.
        currentDate = new SimpleDateFormat("yyyy-MM-dd").format(date);
        ANSWERS = currentDate+"-answer";
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        // Defaults to 0 when no answer was stored under today's key.
        myAnswers = pref.getInt(ANSWERS, 0);
        CLog.d(TAG, "MY ANSWER SAVED: "+myAnswers);
        // bindView must run after myAnswers is read, because it compares the count with
        // MAX_QUESTIONS to choose between the finished message and loading questions.
        bindView(root);
        
        
        return root;
    }
    /**
     * Sends the chosen option, 1 or 2, for mCurrentQuestion to the answer service with the current
     * subscriber number. If the reply's error code is 0, it marks the question answered so
     * answerClick ignores further taps on it, keeps the returned total in currentPoints, stores
     * the day's count and moves on through nextQuestion. Any other code shows a busy-system dialog
     * and leaves the question unanswered, so it can be tried again.
     */
    private void answer(int answer){
        progressDialog.setTitle("Vui lòng chờ...");
        progressDialog.show();
        msisdn = Subscriber.getCurrentMsisdn(getActivity());

        mAnswerAjax = new Ajax(getActivity()).timeout(0);

        mAnswerAjax.call(WSConfig.answerQuestion(msisdn, mCurrentQuestion.id, answer),
                new Ajax.AjaxListener() {

                    @Override
                    public boolean onFinish(String url, String result, int status) {
                        if (result == null) {
                            return false;
                        }
                        if (DTGApiResult.getErrorCode(result) == 0) {
                            mCurrentQuestion.setIsAnswered(true);
                            // getTotalPoint reads the total from the reply text and yields -1 if
                            // the expected field is not found.
                            currentPoints = getTotalPoint(result);
                            SharedPreferences.Editor prefEdt = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).edit();
                            // myAnswers was already incremented in answerClick before the request,
                            // so the stored count includes this answer.
                            prefEdt.putInt(ANSWERS, myAnswers);
                            prefEdt.putInt(POINTS, currentPoints);
                            prefEdt.commit();
                            nextQuestion();
                        } else {
                            new MessageDialogFragment.MessageDialogFragmentBuilder(getActivity())
                                    .setTitle("Trả lời thất bại")
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .setMessage(
                                            "Hệ thống đang bận, xin vui lòng thử lại sau")
                                    .show();
                        }
                        progressDialog.hide();
                        return true;
                    }

                    @Override
                    public void onCacheHit(String url, String result) {

                    }
                });

    }
    /**
     * Get current points of user
     */
    private void getCurrentPoints() {
        // Requests the subscriber's mark and writes it to preferences; a non-zero error code shows
        // a no-connection dialog instead. The activity is captured in a final local, and the
        // callback uses that captured reference for preferences and dialogs.
        progressDialog.show();
        final FragmentActivity activity = getActivity();
        msisdn = Subscriber.getCurrentMsisdn(activity);

        mGetMarkAjax = new Ajax(activity).timeout(0);

        mGetMarkAjax.call(WSConfig.getMark(msisdn),
                new Ajax.AjaxListener() {

                    @Override
                    public boolean onFinish(String url, String result, int status) {
                        // The progress dialog is hidden before any check, so it also closes when
                        // the reply is null.
                        progressDialog.hide();
                        if (result == null) {
                            return false;
                        }
                        if (DTGApiResult.getErrorCode(result) == 0) {
                            int mark = getTotalPoint(result);
                            SharedPreferences.Editor prefEdt = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).edit();
                            prefEdt.putInt(POINTS, mark);
                            prefEdt.commit();
                        } else {
                            new MessageDialogFragment.MessageDialogFragmentBuilder(activity)
                                    .setTitle("Không kết nối")
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .setMessage(
                                            "Không lấy được trạng thái thuê bao, vui lòng kiểm tra kết nối mạng và thử lại")
                                    .show();
                            return false;
                        }

                        return true;
                    }

                    @Override
                    public void onCacheHit(String url, String result) {

                    }
                });

    }
    /**
     * Load question and display on view
     */
    private void loadQuestionArr() {
        // Set before either branch, so from now on taps on the answer buttons are handled as
        // answers rather than as login requests.
        isAcceptPlayGame = true;
        if(myAnswers == MAX_QUESTIONS){
        txtTitle.setText("Bạn đã hoàn thành phần chơi của ngày hôm nay. Vui lòng quay lại vào ngày mai.");
        txtQuestion.setText("");
        btnAnswer1.setVisibility(View.GONE);
        btnAnswer2.setVisibility(View.GONE);
        }else{
        	if(!isLoadQuestion){
        		progressDialog.show();
                msisdn = Subscriber.getCurrentMsisdn(getActivity());

                mAjax = new Ajax(getActivity()).timeout(0);

                // The reply goes to QuestionsDataAsync, whose onPostExecute fills mQuestionAssets
                // and shows the question to resume from.
                mAjax.call(WSConfig.getListQuestion(msisdn),
                        new Ajax.AjaxListener() {

                            @Override
                            public boolean onFinish(String url, String result, int status) {
                                if (result != null) {
                                    new QuestionsDataAsync().execute(result);
                                    isLoadQuestion = true;
                                } else {
                                    return false;
                                }
                                return true;
                            }

                            @Override
                            public void onCacheHit(String url, String result) {
                                // A cached reply is parsed the same way but does not set
                                // isLoadQuestion.
                                new QuestionsDataAsync().execute(result);
                            }
                        });
        	}
        }
    }

    /**
     * Get total points syntax : -1 means error. Otherwise return the points
     *
     * @param jsonstr
     * @return the points syntax
     */
    private int getTotalPoint(String jsonstr) {

        // Finds the key "0" in the reply and returns the digits between the next pair of quotes.
        // For {"0":"25"} the key starts at 1, the opening quote is found at 5 (pos + 4) and the
        // closing quote at 8, so substring(6, 8) gives 25. The value's opening quote must sit at
        // pos + 4, directly after the colon, and a key at index 0 is not accepted; in those cases
        // -1 is returned. -1 is also passed to DataTypeUtils.parseInt as its fallback.
        int res = -1;
        int i, j;
        int pos = jsonstr.indexOf("\"0\"");

        if (pos > 0) {
            i = jsonstr.indexOf("\"", pos + 4);
            j = jsonstr.indexOf("\"", pos + 5);

            if (i > 0 && j > 0 && j > i) {
                res = DataTypeUtils.parseInt(jsonstr.substring(i + 1, j), -1);
            }
        }
        return res;
    }


    /**
     * Display question with answers
     *
     * @param question
     */
    private void displayInfoQuestion(final Question question) {
        // Shows the question text under a one-based title with fixed option labels. It makes both
        // buttons visible again in case an earlier state had hidden them.
        String msg = question.contents;
        txtTitle.setText("Câu hỏi " + (mCurrentQuestionIndex + 1));
        txtQuestion.setText(msg);
        btnAnswer1.setText("Phương án 1");
        btnAnswer2.setText("Phương án 2");
        if (btnAnswer2.getVisibility() == View.GONE) {
            btnAnswer2.setVisibility(View.VISIBLE);
        }
        if (btnAnswer1.getVisibility() == View.GONE) {
            btnAnswer1.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called only after a successful answer. It passes currentPoints, the total from that answer's
     * reply, to the popup.
     */
    protected void nextQuestion() {
    	displayMessagePopUp(currentPoints);
    }

    /**
     * Display pop up with message
     * 
     * @param currentPoint : points of user answered
     */
    private void displayMessagePopUp(int currentPoint) {
        // If the answered question is the last in the list, the game ends at once with no continue
        // dialog; otherwise a confirmation dialog reports the result. The dialog title is the
        // question's mt_true or mt_fail text, depending on isCorrect. With 5 questions, answering
        // index 4 ends the game, and any lower index shows the dialog.
        String msg = "";
        CLog.d(TAG," MY ANSWERS : " + myAnswers + "  INDEX OF QUESTION : "+mCurrentQuestionIndex);
        if(mCurrentQuestionIndex == mQuestionAssets.getCount()-1){
        	endGame();
        	
        }else{
            if (isCorrect) {
                msg += "Chúc mừng bạn nhận được " + mCurrentQuestion.point+" điểm. Bạn đang có " + currentPoint + " điểm.";
            } else {
                msg += "Bạn đang có " + currentPoint + " điểm. Bạn có thể làm tốt hơn ở câu hỏi tiếp theo! Cố gắng lên nào!";
            }

            msg += " Bạn có muốn tiếp tục chơi?";

            new ConfirmationDialogFragment.ConfirmationDialogFragmentBuilder(getActivity())
                    .setTitle(isCorrect ? mCurrentQuestion.mt_true
                            : mCurrentQuestion.mt_fail)
                    .setMessage(msg)
                    .setPositiveButton("Tiếp tục",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Moving past the end clamps the index to the last question
                                    // before the game ends; mCurrentQuestion then stays on the
                                    // question just answered.
                                    mCurrentQuestionIndex++;

                                    if (mCurrentQuestionIndex >= mQuestionAssets
                                            .getCount()) {
                                        mCurrentQuestionIndex = mQuestionAssets
                                                .getCount() - 1;
                                        endGame();
                                    } else {
                                        mCurrentQuestion = mQuestionAssets
                                                .get(mCurrentQuestionIndex);
                                        displayInfoQuestion(mCurrentQuestion);
                                    }

                                }
                            })
                    .setNegativeButton("Từ chối",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                	 // Declining only saves today's answer count. The index is not
                                	 // advanced and the current question is already marked
                                	 // answered, so further taps on the answer buttons are
                                	 // ignored.
                                	 CLog.d(TAG,"MY ANSWERS:: "+ myAnswers);
                                            SharedPreferences.Editor prefEdt = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).edit();
                                            prefEdt.putInt(ANSWERS, myAnswers);
                                            prefEdt.commit();
                                }
                            }).show();
            // Reset right after the dialog is shown; its title and text were already built from
            // the old value.
            isCorrect = false;
        }
    }

    /**
     * End game, load the total marks of user
     */
    private void  endGame() {
        // Hides the answer buttons, starts a fresh point lookup and shows a summary dialog. The
        // lookup only updates preferences or shows an error, so the dialog uses currentPoints from
        // the last answer reply and the point value of mCurrentQuestion.
        txtTitle.setText("Bạn đã hoàn thành phần chơi của ngày hôm nay. Mời bạn tiếp tục tham gia vào ngày mai.");
        txtQuestion.setText("");
        btnAnswer1.setVisibility(View.GONE);
        btnAnswer2.setVisibility(View.GONE);
        getCurrentPoints();
        new MessageDialogFragment.MessageDialogFragmentBuilder(getActivity())
                .setTitle("Chúc mừng ")
                .setMessage(
                        "Bạn vừa nhận được " + mCurrentQuestion.point + " điểm. Bạn đã hoàn thành phần chơi của ngày hôm nay. Số điểm hiện tại bạn của bạn là: "
                        		+currentPoints + " điểm.").show();

    }

    /**
     * Empty; the answer buttons are wired to answerClick instead of this listener.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Binds the views and picks the starting state from the subscriber flags. The progress dialog
     * is created here, so the network methods that show it depend on bindView having run first.
     */
    private void bindView(LinearLayout v) {
        txtQuestion = (TextView) v.findViewById(R.id.textQuestion);
        txtTitle = (TextView) v.findViewById(R.id.textTitle);
        btnAnswer1 = (Button) v.findViewById(R.id.btnAnswer1);
        btnAnswer2 = (Button) v.findViewById(R.id.btnAnswer2);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.hide();

            // A subscriber already logged in over WiFi or registered on 3G skips the play button
            // and goes straight to their points and questions.
            if (Subscriber.isLoggedInWiFi || Subscriber.isRegistered3G) {
            	 getCurrentPoints();
            	 if(myAnswers == MAX_QUESTIONS){
                     txtTitle.setText("Bạn đã hoàn thành phần chơi của ngày hôm nay. Vui lòng quay lại vào ngày mai.");
                     txtQuestion.setText("");
                     btnAnswer1.setVisibility(View.GONE);
                     btnAnswer2.setVisibility(View.GONE);
            	 }else{
            		btnAnswer1.setVisibility(View.VISIBLE);
                     btnAnswer2.setVisibility(View.VISIBLE);
            		btnAnswer1.setOnClickListener(answerClick);
                     btnAnswer2.setOnClickListener(answerClick);
                     loadQuestionArr();
    				CLog.d(TAG,"LOAD QUESTION IN BIND VIEW");

            	 }
                
            } else {
            	// Other users see an alert text fetched from the service and one button relabelled
            	// for play. isAcceptPlayGame is false, so tapping that button starts registerUser.
            	loadMessageData();
                txtQuestion.setText("");
                btnAnswer1.setText("Chơi game");
                btnAnswer2.setVisibility(View.GONE);
                isAcceptPlayGame = false;
                btnAnswer1.setOnClickListener(answerClick);
                btnAnswer2.setOnClickListener(answerClick);
            }
    }
    
    /**
     * Fetches the alert message and passes the reply, cached or fresh, to MessDataAsync. That task
     * writes the parsed text into the title view, or shows a toast when parsing gives nothing.
     */
    public void loadMessageData() {
        Ajax ajaxMess = new Ajax(getActivity()).timeout(60);
        ajaxMess.call(WSConfig.getAlert(), new Ajax.AjaxListener() {
            @Override
            public boolean onFinish(String url, String result, int status) {
                if (result != null) {
                    new MessDataAsync().execute(result);
                } else {
                    return false;
                }
                return true;
            }

            @Override
            public void onCacheHit(String url, String result) {
                new MessDataAsync().execute(result);
            }
        });

    }
    /**
     * Shared by both buttons and branches on isAcceptPlayGame. Before play is accepted, the first
     * button starts registration and the second does nothing. Once play is accepted, a tap is
     * ignored if there is no current question or it was already answered. Otherwise isCorrect is
     * set when the button number matches the question's answer, and the answer is sent.
     */
    private View.OnClickListener answerClick = new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
        	CLog.d(TAG, "isAcceptPlayGame: "+isAcceptPlayGame+ " v::"+v);
            if (!isAcceptPlayGame) {
            	// 1- check Register Log 3G
            	// 2 - Or load questions
            	if(v == btnAnswer1){
            		registerUser();
            	}
            	if(v == btnAnswer2){
            		isAcceptPlayGame = false;
            		
            	}
            }else {
            	
                if ((mCurrentQuestion == null)
                        || mCurrentQuestion.getIsAnswered()) {
                    return;
                }
                // The count is raised before the request is sent. With 4 answers stored a tap
                // makes it 5, and any later tap leaves it at 5.
                if(myAnswers < MAX_QUESTIONS)
                myAnswers++;
                else myAnswers = MAX_QUESTIONS;
                if (v == btnAnswer1) {
                    if (mCurrentQuestion.answer == 1) {
                        isCorrect = true;
                    } 
                    answer(1);
                }

                if (v == btnAnswer2) {
                    if (mCurrentQuestion.answer == 2) {
                        isCorrect = true;
                    } 
                   answer(2);
                }
            }

        }
    };
    /**
     * Chooses how to bring the user into the game. With neither flag set, a detected phone number
     * from AppClass.accountInfo goes to the 3G login check; without one, a WiFi login dialog
     * appears and questions load when its listener reports success. With either flag already set,
     * questions load directly.
     */
    private void registerUser() {
        if (!Subscriber.isLoggedInWiFi && !Subscriber.isRegistered3G) {

            if (AppClass.accountInfo != null
                    && !StringUtils.isEmpty(AppClass.accountInfo.mAutoDetectMSISDN)) {
                checkLogin3G(AppClass.accountInfo.mAutoDetectMSISDN);

            } else {
                WifiLoginDialogFragment.LoginDialogListener loginDialogListener = new WifiLoginDialogFragment.LoginDialogListener() {
                    @Override
                    public void onLoginChange(boolean loggedin) {
                        if (loggedin) {
                        	loadQuestionArr();
                            CLog.d(TAG,"LOAD QUESTION login thanh cong");
                        }
                    }
                };
                WifiLoginDialogFragment.show(getActivity(), loginDialogListener);
                AppClass.getMsisdn(getActivity(), 0);
            }
        } else {
            CLog.d(TAG, "Already logged in or registered 3G");
        	loadQuestionArr();
            CLog.d(TAG,"LOAD QUESTION khi da login");
        }
    }
    /**
     * Checks whether the detected number can log in over 3G. The flag is cleared first, so it
     * stays false unless the reply's error code is 0, which also loads the questions. Code 4
     * offers registration through a confirmation dialog. Codes 2 and 3 show specific failure
     * texts, other codes show a busy-system text, and a null reply shows a no-connection dialog.
     */
    private void checkLogin3G(final String autodetectMSISDN) {
      progressDialog.show();
      Subscriber.isRegistered3G = false;
      mAjaxLogin3G = new Ajax(getActivity()).timeout(0);
      mAjaxLogin3G.call(WSConfig.getIComCheck3GLogin(autodetectMSISDN), new Ajax.AjaxListener() {
          @Override
          public boolean onFinish(String url, String result, int status) {
              progressDialog.hide();
              if (result != null) {
                  CLog.d(TAG, "Login 3G result: " + result);
                  if (IComApiResult.getErrorCode(result) == 0) {
                      Subscriber.isRegistered3G = true;
                      loadQuestionArr();
                      CLog.d(TAG,"LOAD QUESTION check login 3G");
                  } else if (IComApiResult.getErrorCode(result) == 4) {
                      CLog.d(TAG, "Ban chua dang ky su dung dich vu");
                      new ConfirmationDialogFragment.ConfirmationDialogFragmentBuilder(getActivity())
                              .setTitle("Đăng ký dịch vụ")
                              .setMessage("Chào bạn "+autodetectMSISDN+", bạn chưa đăng ký gói cước Giọng hát Việt (3000đ/ngày). Click đăng kí ngay để có cơ hội sở hữu giải thưởng từ MobiFone")
                              .setPositiveButton("Đăng ký", new DialogInterface.OnClickListener() {
                                  @Override
                                  public void onClick(DialogInterface dialog, int which) {
                                      register3G(autodetectMSISDN, false);
                                  }
                              }).show();

                  } else {
                      String msg = "Đăng ký thât bại do hệ thống bận, xin vui lòng thử lại sau";
                      if (IComApiResult.getErrorCode(result) == 2) {
                          msg = "Sai tên truy cập/mật khẩu";
                      } else if (IComApiResult.getErrorCode(result) == 3) {
                          msg = "Bạn chưa nhập số điện thoại";
                      }
                      new MessageDialogFragment.MessageDialogFragmentBuilder(getActivity())
                              .setTitle("Đăng ký thất bại")
                              .setIcon(android.R.drawable.ic_dialog_alert)
                              .setMessage(msg).show();
                  }
              } else {
                  new MessageDialogFragment.MessageDialogFragmentBuilder(getActivity())
                          .setTitle("Không kết nối")
                          .setIcon(android.R.drawable.ic_dialog_alert)
                          .setMessage(
                                  "Không lấy được trạng thái thuê bao, vui lòng kiểm tra kết nối mạng và thử lại")
                          .show();
                  return false;
              }
              return true;
          }

          @Override
          public void onCacheHit(String url, String result) {

          }
      });
  }
    /**
     * Registers the number for 3G service; on error code 0 it shows a success toast and loads the
     * questions. Codes 2, 5 and 3 get specific failure texts and others a busy-system text. This
     * reply does not set Subscriber.isRegistered3G, unlike checkLogin3G.
     */
    private void register3G(final String autodetectMSISDN, boolean daily) {
        progressDialog.show();
        SubscriberService.getSMSRegisterSyntax(autodetectMSISDN, daily);
        mAjaxRegister3G = new Ajax(getActivity()).timeout(0);
        mAjaxRegister3G.call(WSConfig.getIComRegister3G(autodetectMSISDN), new Ajax.AjaxListener() {
            @Override
            public boolean onFinish(String url, String result, int status) {
                progressDialog.hide();
                if (result != null) {
                    CLog.d(TAG, "Register 3G result: " + result);
                    if (IComApiResult.getErrorCode(result) == 0) {
                        Misc.makeToast(getActivity(), "Đăng ký thành công, chúc bạn vui vẻ");
                        loadQuestionArr();
                        CLog.d(TAG,"LOAD QUESTION dang ky 3g thanh cong");
                    } else {
                        String msg = "Đăng ký thât bại do hệ thống bận, xin vui lòng thử lại sau";
                        if (IComApiResult.getErrorCode(result) == 2) {
                            msg = "Sai tên truy cập/mật khẩu";
                        } else if (IComApiResult.getErrorCode(result) == 5) {
                            msg = "Tài khoản này đã được đăng ký";
                        } else if (IComApiResult.getErrorCode(result) == 3) {
                            msg = "Bạn chưa nhập số điện thoại";
                        }
                        new MessageDialogFragment.MessageDialogFragmentBuilder(getActivity())
                                .setTitle("Đăng ký thất bại")
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setMessage(msg).show();
                    }

                } else {
                    return false;
                }
                return true;
            }

            @Override
            public void onCacheHit(String url, String result) {

            }
        });
    }

    /**
     * Creates the fragment with no arguments.
     */
    public static Fragment newInstance() {
        return new PlayGameFragment();
    }


    @Override
    public void onStart() {
        CLog.d(TAG, "onStart");
        super.onStart();
    }

    @Override
    public void onDetach() {
        CLog.d(TAG, "onDetach");
        super.onDetach();
    }

    @Override
    public void onResume() {
        CLog.d(TAG, "onResume");
        super.onResume();

    }

    /**
     * Parses the question XML on a background thread, then chooses what to show on the UI thread.
     * A parse error is printed and becomes null, which shows a data-updating toast and hides both
     * buttons; an empty list shows the finished message. Otherwise play resumes at the index equal
     * to the day's answer count, so with 2 answers stored the third question, index 2, appears.
     */
    private class QuestionsDataAsync extends
            AsyncTask<String, Void, QuestionsList> {
        @Override
        protected QuestionsList doInBackground(String... result) {
            try {
                return QuestionFactory.parseResult(result[0]);
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(QuestionsList result) {
            super.onPostExecute(result);
            progressDialog.hide();
            if (result != null) {
                if (result.getCount() > 0) {
                    mQuestionAssets = result;
                    // Both branches set the index to myAnswers; with 0 stored answers this is the
                    // first question.
                    if(myAnswers == 0){
                        mCurrentQuestionIndex = 0;
                        mCurrentQuestion = mQuestionAssets.get(mCurrentQuestionIndex);
                    }else{
                    	mCurrentQuestionIndex = myAnswers;
                    	 mCurrentQuestion = mQuestionAssets.get(mCurrentQuestionIndex);
                    }

                    displayInfoQuestion(mCurrentQuestion);
                }else{
                	txtTitle.setText("Bạn đã hoàn thành phần chơi của ngày hôm nay. Mời bạn tiếp tục tham gia vào ngày mai.");
                    btnAnswer2.setVisibility(View.GONE);
                    btnAnswer1.setVisibility(View.GONE);
                	
                	 return ;

                }

            } else {
                Misc.makeShortToast(getActivity(), "Dữ liệu đang được cập nhật.");
                btnAnswer2.setVisibility(View.GONE);
                btnAnswer1.setVisibility(View.GONE);

            }

        }

    }

    /**
     * Parses the alert XML in the background. A parse error is printed and yields null, which
     * shows a toast instead of changing the title.
     */
    private class MessDataAsync extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... result) {
            try {
                return MessageFactory.parseResult(result[0]);
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (result != null) {
            	txtTitle.setText(result);
            } else {
                Misc.makeShortToast(getActivity(), "Dữ liệu đang được cập nhật.");
            }

        }

    }
}
