package com.cytadex.androidapp
