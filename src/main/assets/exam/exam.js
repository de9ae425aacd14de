// 练习/模拟考试页:试卷取自 HOST + "paper/{id}",交卷 POST 到 HOST + "answer",记录取自 HOST + "examdetail/{name}/{id}"
var HOST = 'http://app.example/';
var NUM = '一二三四五六七八九十';
var paper, id, timed, ended = false, timer, max = 0, end = 0, info = '', count = '', has = '';

document.write('<style>body{font-size:15px;margin:10px;color:#333}.q{margin:10px 0}.o{display:block;padding:4px 0}' +
    '.real{color:#1e88e5}.wrong{color:#f00}#submit{width:100%;padding:10px;background:#1e88e5;color:#fff;border:0;font-size:16px}</style>');

function param(k) {
    var m = new RegExp('[?&]' + k + '=([^&]*)').exec(location.search);
    return m ? decodeURIComponent(m[1]) : '';
}

function esc(s) {
    return String(s == null ? '' : s).replace(/&/g, '&amp;').replace(/</g, '&lt;').replace(/>/g, '&gt;').replace(/"/g, '&quot;');
}

function toast(s) {
    if (window.myAndroid) myAndroid.toast(s);
}

function request(method, url, body, ok, fail) {
    var x = new XMLHttpRequest();
    x.open(method, url);
    x.onload = function () {
        var d;
        try {
            d = JSON.parse(x.responseText);
        } catch (e) {
        }
        if (x.status != 200 || !d) {
            x.onerror();
        } else if (d.bl === false) {
            toast(d.msg);
            if (fail) fail();
        } else {
            ok(d);
        }
    };
    x.onerror = function () {
        toast('网络错误,请稍后重试');
        if (fail) fail();
    };
    x.send(body);
}

// 练习(exam.html)与模拟考试(simulate-exam.html)
function load(isTimed) {
    id = param('id');
    timed = isTimed;
    if (timed && window.myAndroid) myAndroid.show();
    request('GET', HOST + 'paper/' + encodeURIComponent(id), null, function (d) {
        paper = d;
        if (timed) info = '总分:' + paper.sumgrade + '分 时间:' + paper.extime + '分钟';
        render();
    });
}

// 练习记录(exam-detail.html)与考试记录(simulate-exam-detail.html)
function detail() {
    id = param('id');
    request('GET', HOST + 'examdetail/' + encodeURIComponent(param('name')) + '/' + encodeURIComponent(id), null, function (d) {
        paper = d;
        each(function (q) {
            q.iswrong = !q.bl;
            q.isrealkey = q.correctkey;
            for (var k = 0; k < q.answer.length; k++) q.answer[k].ischeck = (q.mycorrectkey || '').indexOf(q.answer[k].code) >= 0;
        });
        ended = true;
        info = '总分:' + paper.sumgrade + '分 时间:' + paper.extime + '分钟';
        count = '用时:' + paper.extotaltime + '分钟';
        has = '得分:' + paper.excard + '分';
        render();
    });
}

function each(f) {
    for (var x = 0; x < paper.content.length; x++)
        for (var y = 0; y < paper.content[x].qblst.length; y++) f(paper.content[x].qblst[y], x, y);
}

function render() {
    var h = '<h3>' + esc(paper.name) + '</h3>';
    if (info) h += '<div>' + info + '</div>';
    if (count) h += '<div id="count">' + count + '</div>';
    if (has) h += '<div id="has">' + has + '</div>';
    for (var x = 0; x < paper.content.length; x++) {
        var c = paper.content[x];
        h += '<h4>' + (NUM.charAt(x) || x + 1) + '、' + esc(c.name) + '</h4>';
        for (var y = 0; y < c.qblst.length; y++) {
            var q = c.qblst[y];
            h += '<div class="q">' + (y + 1) + '. ' + esc(q.name);
            for (var k = 0; k < q.answer.length; k++) {
                var a = q.answer[k];
                h += '<label class="o' + (q.iswrong && a.ischeck ? ' wrong' : '') + '"><input type="' + (c.type == 2 ? 'checkbox' : 'radio') + '" name="q' + x + '_' + y + '"' +
                    (a.ischeck ? ' checked' : '') + (ended ? ' disabled' : '') + ' onclick="pick(' + x + ',' + y + ',' + k + ')"> ' +
                    (c.type != 3 ? esc(a.code) + '、' : '') + esc(a.name) + '</label>';
            }
            if (ended && q.isrealkey != null) h += '<div class="real' + (q.iswrong ? ' wrong' : '') + '">正确答案: ' + esc(q.isrealkey) + '</div>';
            h += '</div>';
        }
    }
    if (!ended) h += '<button id="submit" onclick="submit()">提交</button>';
    document.getElementById('app').innerHTML = h;
}

// 多选(type 2)切换,其余题型单选
function pick(x, y, k) {
    if (ended) return;
    var a = paper.content[x].qblst[y].answer;
    if (paper.content[x].type == 2) {
        a[k].ischeck = !a[k].ischeck;
    } else {
        for (var i = 0; i < a.length; i++) a[i].ischeck = false;
        a[k].ischeck = true;
    }
}

// 模拟考试:开始倒计时,时间到自动交卷
function start() {
    if (!paper) {
        toast('试卷加载中,请稍候');
        return;
    }
    if (timer || ended) return;
    if (window.myAndroid) myAndroid.hide();
    max = paper.extime;
    end = new Date().getTime() + max * 60000;
    tick();
    timer = setInterval(tick, 1000);
}

function tick() {
    var left = Math.max(0, end - new Date().getTime());
    var s = Math.round(left / 1000);
    count = pad(Math.floor(s / 3600)) + '：' + pad(Math.floor(s / 60) % 60) + '：' + pad(s % 60);
    var e = document.getElementById('count');
    if (e) e.innerHTML = count; else render();
    if (left == 0) submit();
}

function pad(n) {
    return n < 10 ? '0' + n : '' + n;
}

// 用时按分钟计,超过30秒进1,最少1分钟
function used() {
    clearInterval(timer);
    var s = Math.floor(Math.min(max * 60000, max * 60000 - (end - new Date().getTime())) / 1000);
    var m = Math.floor(s / 60) + (s % 60 > 30 ? 1 : 0);
    return m == 0 ? 1 : m;
}

function submit() {
    if (ended) return;
    var exam = [], blank = 0;
    each(function (q) {
        var key = '';
        for (var k = 0; k < q.answer.length; k++) if (q.answer[k].ischeck) key += q.answer[k].code;
        if (!key) blank++;
        exam.push({qbid: q.id, correctkey: key});
    });
    if (blank) toast('有' + blank + '题未作答');
    var extime = 0;
    if (timed) {
        extime = used();
        count = '用时:' + extime + '分钟';
    }
    var body = {uname: window.myAndroid ? myAndroid.getName() : '', pid: parseInt(id, 10), extime: extime, exam: exam};
    ended = true;
    render();
    request('POST', HOST + 'answer', JSON.stringify(body), function (r) {
        each(function (q) {
            for (var i = 0; i < r.data.length; i++) {
                if (r.data[i].id == q.id) {
                    q.isrealkey = r.data[i].correctkey;
                    if (!r.data[i].bl) q.iswrong = true;
                }
            }
        });
        has = '得分:' + r.exgrade + '分';
        render();
    }, function () {
        ended = false;
        render();
    });
}
