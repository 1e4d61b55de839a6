/*
 * Runs the STC payment flow inside an activity that is launched for a result. start puts the
 * environment and merchant request into the intent extras. onCreate inflates the STC navigation
 * graph, picks its start screen and passes the same extras on as navigation arguments. It then
 * collects transaction results from StcViewModel. Only a successful response is returned, with
 * RESULT_OK. A Failure state, or a Success whose response is not successful, is handed to
 * failedMessage instead.
 */
package com.lannotix.fortpaymentsdk.presentation.stc

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.lannotix.fortpaymentsdk.R
import com.lannotix.fortpaymentsdk.domain.model.FortRequest
import com.lannotix.fortpaymentsdk.domain.model.ResponseState
import com.lannotix.fortpaymentsdk.presentation.base.FortActivity
import kotlinx.coroutines.flow.collect

internal class StcActivity: FortActivity() {
    companion object {
        const val STC_REQUEST_CODE = 9090909

        /**
         * The caller receives the outcome through its activity-result callback, matched by
         * STC_REQUEST_CODE.
         */
        fun start(context: Activity, environment: String, fortRequest: FortRequest) {
            val intent = Intent(context, StcActivity::class.java)
            intent.putExtra("environment", environment)
            intent.putExtra("merchantReq", fortRequest)
            context.startActivityForResult(intent, STC_REQUEST_CODE)
        }
    }

    private val viewModel: StcViewModel by viewModels()
    private lateinit var navController: NavController

    private fun observeValues() {
        // Collection pauses whenever the activity drops below STARTED and resumes when it starts
        // again.
        lifecycleScope.launchWhenStarted {
            viewModel.transactionResult.collect {
                when (it) {
                    is ResponseState.Failure -> {
                        failedMessage(it.response)
                    }

                    is ResponseState.Success -> {
                        val response = it.item

                        if (response.isSuccess()) {
                            // The response is attached to this activity's own launching intent,
                            // which then becomes the result data under "sdkResp".
                            intent.putExtra("sdkResp", response)
                            setResult(Activity.RESULT_OK, intent)
                            finish()
                        } else {
                            failedMessage(response)
                        }
                    }
                }
            }
        }
    }

    private fun setupNavigation() {
        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.nav_host_fragment_content) as NavHostFragment
        navController = navHostFragment.navController
        val inflater = navController.navInflater
        val graph = inflater.inflate(R.navigation.stc_navigation)

        val requestRequest = getMerchantRequest()

        // A request that already carries a token starts on the repeat screen
        if (viewModel.isMerchantRequestContainsTokenName(requestRequest)) {
            graph.setStartDestination(R.id.repeatStcFragment)
        } else {
            graph.setStartDestination(R.id.stcGenerateOtpFragment)
        }

        // The extras are set both as default arguments and as start arguments, so whichever start
        // fragment was chosen sees environment and merchantReq.
        graph.setDefaultArguments(intent?.extras)
        navController.setLifecycleOwner(this)
        navController.setGraph(graph, intent?.extras)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.stc_pay_activity)
        setupNavigation()
        observeValues()
    }

    /**
     * This depends on navController having been assigned in onCreate, and it falls back to the
     * default when the graph cannot go up.
     */
    override fun onSupportNavigateUp(): Boolean {
        return navController.navigateUp() || super.onSupportNavigateUp()
    }
}
